/*
 * Randomly alters a hiragana string one character at a time, using the KanaMapGenarator tables and
 * a built-in table of voiced and plain groups. kanaTransfer and kanaTransferMessUp first try to
 * swap a character for another member of its getTransferKanaMap group. If the character is
 * unchanged, う, く and っ are swapped among themselves, and other kana are swapped for a random kana
 * in the same column or row of the seion table (and, for kanaTransferMessUp, of the dakuon table
 * too). randomKana instead builds a new string of random kana from the first six seion rows, one
 * per recognised input character. All randomness comes from Math.random(), and no state is kept
 * between calls.
 */
package com.zenvonor.ljpp.genarator;

import com.zenvonor.ljpp.vo.Kana;

/**
 * 功能：生成随机平假名、变换平假名
 * 1：本功能需要KanaMapGenarator
 */
public class KanaTransferGenarator {


    /**
     * 输入一串平假名，将每个字变化
     *
     * @param originalKana 原始平假名
     * @return 只是做了随机变形的平假名
     */
    public static String kanaTransfer(String originalKana) {
        //1：在变换表中找到的假名，随机换成同组的其他假名
        //2：否则，"うくっ"以外的假名随机换成清音表中同列或同行的假名
        //3："うくっ"随机换成其中之一

        StringBuffer transferKana = new StringBuffer(originalKana);

        //逐个处理原始假名
        for (int i = 0; i < originalKana.length(); i++) {
            // Input is read one UTF-16 char at a time, and each write goes to the buffer at the
            // same index i. This stays aligned only because every replacement is exactly one char;
            // an empty or longer replacement would shift every later position.
            String hiragana = String.valueOf(originalKana.charAt(i));

            // kanaChanged becomes true only when the group lookup actually swapped the character.
            // A draw that returns the character itself leaves it false, so the character goes on
            // to the fallback below.
            Boolean kanaChanged = Boolean.FALSE;

            //先获取变换表，一个一个查表，直到找到这个假名所在的位置
            String[][] kanas = getTransferKanaMap();
            //行

            for (int j = 0; j < kanas.length; j++) {

                String[] subKanas = kanas[j];

                //列
                for (int k = 0; k < subKanas.length; k++) {
                    // The groups are disjoint, so at most one group matches. The index is
                    // random*10 % length: for a pair each index has probability 0.5, and for a
                    // triple index 0 gets 0.4 while 1 and 2 get 0.3 each, because [0,10) splits
                    // into four, three and three unit intervals.
                    if (subKanas[k].equals(hiragana)) {

                        //随机取同组的假名，和原始假名相同则不替换
                        int kanaIndex = (int) (Math.random() * 10 % subKanas.length);

                        // Example: か is in {が, か}. Index 0 writes が and sets kanaChanged; index 1
                        // draws か itself, so nothing is written and か falls through to the seion
                        // step, where it may still change.
                        if (!hiragana.equals(subKanas[kanaIndex])) {
                            //变形了
                            transferKana.replace(i, i + 1, subKanas[kanaIndex]);
                            kanaChanged = Boolean.TRUE;
                        }

                        // This break leaves only the column loop. The group loop keeps scanning
                        // unless kanaChanged is set, which is harmless because no other group
                        // holds the same kana.
                        break;
                    }
                }

                //已经变形（置换）了就直接结束
                if (kanaChanged) {
                    break;
                }
            }

            //没变形的（置换）就加工一下子
            if (!kanaChanged) {
                // Reached when the character is in no group or drew itself. う, く and っ go to the
                // else branch: く only after drawing itself in {ぐ, く}, and っ, which is in no table,
                // every time.
                if (!(hiragana.equals("う") || hiragana.equals("く") || hiragana.equals("っ"))) {
                    Kana[][] seionKanas = KanaMapGenarator.getSeionKanaMap();

                    //"うくっ"以外的假名查清音表
                    for (int l = 0; l < seionKanas.length; l++) {
                        Kana[] subseionKanas = seionKanas[l];
                        for (int m = 0; m < subseionKanas.length; m++) {
                            // An empty placeholder never equals a one-char string, so only real
                            // kana match. Characters found in no table (katakana, kanji, ゃ and so
                            // on) stay as they are. The scan continues after a match but keeps
                            // comparing against the original character, so only one write happens.
                            if (subseionKanas[m].getHiragana().equals(hiragana)) {
                                //0：同列替换 1：同行替换 2：不替换
                                switch ((int) (Math.random() * 10 % 3)) {
                                    // random*10 % 3 gives 0 with probability 0.4 and 1 or 2 with
                                    // 0.3 each. There is no case 2, so 30% of draws leave the
                                    // character as it is.
                                    case 0:
                                    //列優先
                                        int kanaIndex = (int) (Math.random() * 100 % seionKanas.length);
                                        // random*100 % 11 picks row 0 with probability 0.10 and
                                        // rows 1 to 10 with 0.09 each: [0,99) covers 0 to 10 nine
                                        // times and [99,100) adds another 0. Empty targets, such
                                        // as row 7 column 1 for an i-column kana, are skipped so
                                        // the buffer never loses a character.
                                        if (!seionKanas[kanaIndex][m].getHiragana().equals("")) {
                                            transferKana.replace(i, i + 1,
                                                    seionKanas[kanaIndex][m].getHiragana());
                                        }
                                        break;
                                    case 1:
                                    //行優先
                                        int kanaIndex2 = (int) (Math.random() * 100 % subseionKanas.length);

                                        // random*100 % 5 is uniform over columns 0 to 4. For や in
                                        // row 7, columns 1 and 3 are empty and column 0 is や
                                        // itself, so や stays with probability 0.6 and becomes ゆ or
                                        // よ with 0.2 each.
                                        if (!seionKanas[l][kanaIndex2].getHiragana().equals("")) {
                                            transferKana.replace(i, i + 1,
                                                    seionKanas[l][kanaIndex2].getHiragana());
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    //う く っ 互相替换

                    String[] replaceStrs = new String[3];

                    replaceStrs[0] = "う";
                    replaceStrs[1] = "く";
                    replaceStrs[2] = "っ";

                    // random*10 % 3 gives う with probability 0.4 and く or っ with 0.3 each. The
                    // draw may return the character itself.
                    int replaceIndex = (int) (Math.random() * 10 % 3);

                    transferKana.replace(i, i + 1, replaceStrs[replaceIndex]);
                }

            }

        }

        // The result always has the input's length, since every write replaces one char with one
        // char.
        return transferKana.toString();
    }

    /**
     * 输入一串平假名，将每个字变化（清音和浊音都变换）
     *
     * @param originalKana 原始平假名
     * @return 只是做了随机变形的平假名
     */
    public static String kanaTransferMessUp(String originalKana) {
        //1：在变换表中找到的假名，随机换成同组的其他假名
        //2：否则，"うくっ"以外的假名随机换成清音表、浊音表中同列或同行的假名
        //3："うくっ"随机换成其中之一

        StringBuffer transferKana = new StringBuffer(originalKana);

        //逐个处理原始假名
        for (int i = 0; i < originalKana.length(); i++) {
            String hiragana = String.valueOf(originalKana.charAt(i));

            // The group step and the う/く/っ step match kanaTransfer; only the seion fallback and
            // the added dakuon scan differ.
            Boolean kanaChanged = Boolean.FALSE;

            //先获取变换表，一个一个查表，直到找到这个假名所在的位置
            String[][] kanas = getTransferKanaMap();
            //行

            for (int j = 0; j < kanas.length; j++) {

                String[] subKanas = kanas[j];

                //列
                for (int k = 0; k < subKanas.length; k++) {
                    if (subKanas[k].equals(hiragana)) {
                        //随机取同组的假名，和原始假名相同则不替换
                        int kanaIndex = (int) (Math.random() * 10 % subKanas.length);

                        if (!hiragana.equals(subKanas[kanaIndex])) {
                            //变形了
                            transferKana.replace(i, i + 1, subKanas[kanaIndex]);
                            kanaChanged = Boolean.TRUE;
                        }

                        break;
                    }
                }

                //已经变形（置换）了就直接结束
                if (kanaChanged) {
                    break;
                }
            }

            //没变形的（置换）就加工一下子
            if (!kanaChanged) {
                if (!(hiragana.equals("う") || hiragana.equals("く") || hiragana.equals("っ"))) {
                    Kana[][] seionKanas = KanaMapGenarator.getSeionKanaMap();
                    Kana[][] dakuonKanas = KanaMapGenarator.getDakuonKanaMap();

                    //"うくっ"以外的假名查清音表
                    for (int l = 0; l < seionKanas.length; l++) {
                        Kana[] subseionKanas = seionKanas[l];
                        for (int m = 0; m < subseionKanas.length; m++) {
                            if (subseionKanas[m].getHiragana().equals(hiragana)) {
                                //0：同列替换 1：同行替换
                                switch ((int) (Math.random() * 10 % 2)) {
                                    // random*10 % 2 gives each case probability 0.5, so, unlike
                                    // kanaTransfer, every draw tries a write. The character can
                                    // still stay the same by hitting itself or an empty cell.
                                    case 0:
                                    //列優先
                                        int kanaIndex = (int) (Math.random() * 100 % seionKanas.length);
                                        if (!seionKanas[kanaIndex][m].getHiragana().equals("")) {
                                            transferKana.replace(i, i + 1,
                                                    seionKanas[kanaIndex][m].getHiragana());
                                        }
                                        break;
                                    case 1:
                                    //行優先
                                        int kanaIndex2 = (int) (Math.random() * 100 % subseionKanas.length);

                                        if (!seionKanas[l][kanaIndex2].getHiragana().equals("")) {
                                            transferKana.replace(i, i + 1,
                                                    seionKanas[l][kanaIndex2].getHiragana());
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    //浊音表
                    for (int l = 0; l < dakuonKanas.length; l++) {
                        // A dakuon kana reaches this scan only after drawing itself in its group.
                        // Example: が sits at row 0 column 0, so a column pick gives が, ざ, だ, ば or
                        // ぱ and a row pick gives が to ご, each with probability 0.2. Seion and
                        // dakuon kana do not overlap, so at most one of the two scans writes.
                        Kana[] subdakuonKanas = dakuonKanas[l];
                        for (int m = 0; m < subdakuonKanas.length; m++) {
                            if (subdakuonKanas[m].getHiragana().equals(hiragana)) {

                                switch ((int) (Math.random() * 10 % 2)) {
                                    case 0:
                                    //列優先
                                        int kanaIndex = (int) (Math.random() * 100 % dakuonKanas.length);
                                        // The dakuon table has no empty cells, so this check never
                                        // blocks a write.
                                        if (!dakuonKanas[kanaIndex][m].getHiragana().equals("")) {
                                            transferKana.replace(i, i + 1,
                                                    dakuonKanas[kanaIndex][m].getHiragana());
                                        }
                                        break;
                                    case 1:
                                    //行優先
                                        int kanaIndex2 = (int) (Math.random() * 100 % subdakuonKanas.length);

                                        if (!dakuonKanas[l][kanaIndex2].getHiragana().equals("")) {
                                            transferKana.replace(i, i + 1,
                                                    dakuonKanas[l][kanaIndex2].getHiragana());
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    //う く っ 互相替换

                    String[] replaceStrs = new String[3];

                    replaceStrs[0] = "う";
                    replaceStrs[1] = "く";
                    replaceStrs[2] = "っ";

                    int replaceIndex = (int) (Math.random() * 10 % 3);

                    transferKana.replace(i, i + 1, replaceStrs[replaceIndex]);
                }

            }

        }

        return transferKana.toString();
    }

    /**
     * 平假名五十音のから随机替换
     * todo 应该以找出原始假名成份最多的列，然后在该列をすじでランダムかな取得するべき
     *
     * @return 只是做了随机变形的平假名
     */
    public static String randomKana(String originalKana) {

        //输出的平假名
        StringBuffer transferKana = new StringBuffer("");

        // Only rows 0 to 5 and the width of row 0 are read below.
        Kana[][] seionKanas = KanaMapGenarator.getSeionKanaMap();

        // kanaStr lists the 46 non-empty seion kana and the 25 dakuon kana. It decides only
        // whether an input character produces output, not which kana is produced.
        String kanaStr = "";
        kanaStr += "あいうえお";
        kanaStr += "かきくけこ";
        kanaStr += "さしすせそ";
        kanaStr += "たちつてと";
        kanaStr += "なにぬねの";
        kanaStr += "はひふへほ";
        kanaStr += "まみむめも";
        kanaStr += "やゆよ";
        kanaStr += "らりるれろ";
        kanaStr += "わを";
        kanaStr += "ん";
        kanaStr += "がぎぐげご";
        kanaStr += "ざじずぜぞ";
        kanaStr += "だぢづでど";
        kanaStr += "ばびぶべぼ";
        kanaStr += "ぱぴぷぺぽ";

        // Each input char found in kanaStr appends one random kana, and any other char adds
        // nothing, so the output length equals the number of recognised chars. For example, かキa
        // yields one kana.
        for (int i = 0; i < originalKana.length(); i++) {

            //原始假名在假名表中
            if (kanaStr.indexOf(originalKana.charAt(i)) >= 0) {

                //从清音表前6行随机取一个假名
                int rowIndex = (int) (Math.random() * 10 % 6);
                // rowIndex = random*10 % 6 gives rows 0 to 3 probability 0.2 each and rows 4 and 5
                // probability 0.1 each. columnIndex is uniform over the five columns. Rows 0 to 5
                // have no empty cells, so the appended kana is never empty.
                int columnIndex = (int) (Math.random() * 20 % seionKanas[0].length);

                transferKana.append(seionKanas[rowIndex][columnIndex].getHiragana());
            }

        }

        // When no character was recognised, including for an empty input, one random kana is
        // appended so the result is never empty.
        if (transferKana.length() == 0) {

            //从清音表前6行随机取一个假名
            int rowIndex = (int) (Math.random() * 10 % 6);
            int columnIndex = (int) (Math.random() * 20 % seionKanas[0].length);

            transferKana.append(seionKanas[rowIndex][columnIndex].getHiragana());
        }


        return transferKana.toString();
    }

    /**
     * 取得可互相变换的平假名列表
     */
    public static String[][] getTransferKanaMap() {

        //同一组内的假名可以互相置换
        String[][] transferKanaMap =
                {
                        {"が", "か"},
                        {"ぎ", "き"},
                        {"ぐ", "く"},
                        {"げ", "け"},
                        {"ご", "こ"},
                        {"ざ", "さ"},
                        {"じ", "し"},
                        {"ず", "す"},
                        {"ぜ", "せ"},
                        {"ぞ", "そ"},
                        {"だ", "た"},
                        {"ぢ", "ち"},
                        {"づ", "つ"},
                        {"で", "て"},
                        {"ど", "と"},
                        {"ば", "は", "ぱ"},
                        {"び", "ひ", "ぴ"},
                        {"ぶ", "ふ", "ぷ"},
                        {"べ", "へ", "ぺ"},
                        {"ぼ", "ほ", "ぽ"},};


        // Twenty groups: fifteen pairs of a voiced kana and its plain form, and five triples of
        // the b, h and p forms with the voiced form first. No kana appears in two groups, so a
        // lookup matches at most one, and every call builds a new array.
        return transferKanaMap;
    }
}
