/*
 * Builds the fixed kana tables that the transfer code looks kana up in: a seion table of 11 rows
 * by 5 columns, a dakuon table of 5 by 5 and a youon table of 11 by 3. Each Kana is built from a
 * hiragana string, a katakana string and a romaji string, in that order. Rows follow the consonant
 * rows and columns follow the vowel order a, i, u, e, o (ya, yu, yo for youon). Gaps hold a Kana
 * of three empty strings, so every cell is non-null and each kana keeps its vowel column. Every
 * call allocates new arrays and new Kana objects, so one caller's changes never reach another
 * caller's table.
 */
package com.zenvonor.ljpp.genarator;

import com.zenvonor.ljpp.vo.Kana;

/**
 * 各行を変換する假名を含む
 */
public class KanaMapGenarator {

    /**
     * 各行を変換する清音假名を含む
     */
    public static Kana[][] getSeionKanaMap() {
        //11行 5列
        Kana[][] saionKanaMap = new Kana[11][5];


        // rowNum and columnNum are write cursors. A row's first cell pre-increments rowNum and
        // each later cell pre-increments columnNum, so columnNum must be reset to 0 before every
        // row's first cell. Without the reset, that first kana would overwrite column 4 and the
        // next write would hit column 5 and throw ArrayIndexOutOfBoundsException.
        int rowNum = 0;
        int columnNum = 0;
        //a行　あいうえお
        saionKanaMap[rowNum][columnNum] = new Kana("あ", "ア", "a");
        // Pre-increment moves the cursor before the store, so these writes fill columns 0 to 4 in
        // turn. Rows end up as あ 0, か 1, さ 2, た 3, な 4, は 5, ま 6, や 7, ら 8, わ 9 and ん 10.
        saionKanaMap[rowNum][++columnNum] = new Kana("い", "イ", "i");
        saionKanaMap[rowNum][++columnNum] = new Kana("う", "ウ", "u");
        saionKanaMap[rowNum][++columnNum] = new Kana("え", "エ", "e");
        saionKanaMap[rowNum][++columnNum] = new Kana("お", "オ", "o");

        //k行　かきくけこ
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("か", "カ", "ka");
        saionKanaMap[rowNum][++columnNum] = new Kana("き", "キ", "ki");
        saionKanaMap[rowNum][++columnNum] = new Kana("く", "ク", "ku");
        saionKanaMap[rowNum][++columnNum] = new Kana("け", "ケ", "ke");
        saionKanaMap[rowNum][++columnNum] = new Kana("こ", "コ", "ko");

        //s行　さしすせそ
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("さ", "サ", "sa");
        saionKanaMap[rowNum][++columnNum] = new Kana("し", "シ", "shi");
        saionKanaMap[rowNum][++columnNum] = new Kana("す", "ス", "su");
        saionKanaMap[rowNum][++columnNum] = new Kana("せ", "セ", "se");
        saionKanaMap[rowNum][++columnNum] = new Kana("そ", "ソ", "so");

        //t行　たちつてと
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("た", "タ", "ta");
        saionKanaMap[rowNum][++columnNum] = new Kana("ち", "チ", "chi");
        saionKanaMap[rowNum][++columnNum] = new Kana("つ", "ツ", "tsu");
        saionKanaMap[rowNum][++columnNum] = new Kana("て", "テ", "te");
        saionKanaMap[rowNum][++columnNum] = new Kana("と", "ト", "to");

        //n行　なにぬねの
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("な", "ナ", "na");
        saionKanaMap[rowNum][++columnNum] = new Kana("に", "ニ", "ni");
        saionKanaMap[rowNum][++columnNum] = new Kana("ぬ", "ヌ", "nu");
        saionKanaMap[rowNum][++columnNum] = new Kana("ね", "ネ", "ne");
        saionKanaMap[rowNum][++columnNum] = new Kana("の", "ノ", "no");

        //h行　はひふへほ
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("は", "ハ", "ha");
        saionKanaMap[rowNum][++columnNum] = new Kana("ひ", "ヒ", "hi");
        saionKanaMap[rowNum][++columnNum] = new Kana("ふ", "フ", "fu");
        saionKanaMap[rowNum][++columnNum] = new Kana("へ", "ヘ", "he");
        saionKanaMap[rowNum][++columnNum] = new Kana("ほ", "ホ", "ho");

        //m行　まみむめも
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("ま", "マ", "ma");
        saionKanaMap[rowNum][++columnNum] = new Kana("み", "ミ", "mi");
        saionKanaMap[rowNum][++columnNum] = new Kana("む", "ム", "mu");
        saionKanaMap[rowNum][++columnNum] = new Kana("め", "メ", "me");
        saionKanaMap[rowNum][++columnNum] = new Kana("も", "モ", "mo");

        //y行　やゆよ
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("や", "ヤ", "ya");
        // Empty placeholders, not nulls, keep ゆ in column 2 and よ in column 4, and let
        // getHiragana() be called on any cell. Code that picks a cell at random must skip the
        // empty string itself.
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("ゆ", "ユ", "yu");
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("よ", "ヨ", "yo");

        //r行　らりるれろ
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("ら", "ラ", "ra");
        saionKanaMap[rowNum][++columnNum] = new Kana("り", "リ", "ri");
        saionKanaMap[rowNum][++columnNum] = new Kana("る", "ル", "ru");
        saionKanaMap[rowNum][++columnNum] = new Kana("れ", "レ", "re");
        saionKanaMap[rowNum][++columnNum] = new Kana("ろ", "ロ", "ro");

        //w行　わを
        columnNum = 0;
        saionKanaMap[++rowNum][columnNum] = new Kana("わ", "ワ", "wa");
        // Column 4 thus reads お こ そ と の ほ も よ ろ を, plus an empty cell in row 10.
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("を", "ヲ", "wo");
        //n行　ん
        columnNum = 0;
        // ん is the only non-empty cell of row 10, so a same-row pick from ん yields ん or an empty
        // cell. Column 0 (あ か さ た な は ま や ら わ ん) has no gaps.
        saionKanaMap[++rowNum][columnNum] = new Kana("ん", "ン", "n");
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");
        saionKanaMap[rowNum][++columnNum] = new Kana("", "", "");

        // The table holds 46 real kana in 55 cells. Rows 0 to 6 and row 8 are full, while rows 7,
        // 9 and 10 have 2, 3 and 4 empty cells.
        return saionKanaMap;
    }

    /**
     * 各行を変換する浊音假名を含む
     */
    public static Kana[][] getDakuonKanaMap() {
        //5行 5列

        Kana[][] dakuonKanaMap = new Kana[5][5];
        // Uses the same cursor scheme as the seion table, with rows g, z, d, b, p at indices 0 to
        // 4. No cell here is empty.
        int rowNum = 0;
        int columnNum = 0;
        //g行　がぎぐげご
        dakuonKanaMap[rowNum][columnNum] = new Kana("が", "ガ", "ga");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぎ", "ギ", "gi");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぐ", "グ", "gu");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("げ", "ゲ", "ge");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ご", "ゴ", "go");

        columnNum = 0;
        //z行　ざじずぜぞ
        dakuonKanaMap[++rowNum][columnNum] = new Kana("ざ", "ザ", "za");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("じ", "ジ", "ji");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ず", "ズ", "zu");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぜ", "ゼ", "ze");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぞ", "ゾ", "zo");

        columnNum = 0;
        //d行　だぢづでど
        dakuonKanaMap[++rowNum][columnNum] = new Kana("だ", "ダ", "da");
        // ぢ and づ carry the romaji ji and zu, the same as じ and ず in row 1, so romaji alone cannot
        // tell these pairs apart.
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぢ", "ヂ", "ji");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("づ", "ヅ", "zu");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("で", "デ", "de");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ど", "ド", "do");

        columnNum = 0;
        //b行　ばびぶべぼ
        dakuonKanaMap[++rowNum][columnNum] = new Kana("ば", "バ", "ba");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("び", "ビ", "bi");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぶ", "ブ", "bu");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("べ", "ベ", "be");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぼ", "ボ", "bo");

        columnNum = 0;
        //p行　ぱぴぷぺぽ
        dakuonKanaMap[++rowNum][columnNum] = new Kana("ぱ", "パ", "pa");
        // Column m of every dakuon row shares the vowel of column m in the seion table, so a
        // column index can be used in either table.
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぴ", "ピ", "pi");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぷ", "プ", "pu");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぺ", "ペ", "pe");
        dakuonKanaMap[rowNum][++columnNum] = new Kana("ぽ", "ポ", "po");

        return dakuonKanaMap;
    }

    /**
     * 各行を変換するよう音假名を含む
     */
    public static Kana[][] getYouonKanaMap() {
        //11行 3列
        Kana[][] youonKananMap = new Kana[11][3];


        // Eleven rows of three columns (ya, yu, yo): k, s, t, n, h, m, r at indices 0 to 6, then
        // the voiced g, j, b, p at 7 to 10.
        int rowNum = 0;
        int columnNum = 0;
        //k行　きゃきゅきょ
        youonKananMap[rowNum][columnNum] = new Kana("きゃ", "キャ", "kya");
        // Each entry here is two characters long in hiragana and katakana, while every cell of the
        // other two tables holds one character or an empty string.
        youonKananMap[rowNum][++columnNum] = new Kana("きゅ", "キュ", "kyu");
        youonKananMap[rowNum][++columnNum] = new Kana("きょ", "キョ", "kyo");

        //s行　しゃしゅしょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("しゃ", "シャ", "sha");
        youonKananMap[rowNum][++columnNum] = new Kana("しゅ", "シュ", "shu");
        youonKananMap[rowNum][++columnNum] = new Kana("しょ", "ショ", "sho");

        //t行　ちゃちゅちょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("ちゃ", "チャ", "cha");
        youonKananMap[rowNum][++columnNum] = new Kana("ちゅ", "チュ", "chu");
        youonKananMap[rowNum][++columnNum] = new Kana("ちょ", "チョ", "cho");

        //n行　にゃにゅにょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("にゃ", "ニャ", "nya");
        youonKananMap[rowNum][++columnNum] = new Kana("にゅ", "ニュ", "nyu");
        youonKananMap[rowNum][++columnNum] = new Kana("にょ", "ニョ", "nyo");

        //h行　ひゃひゅひょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("ひゃ", "ヒャ", "hya");
        youonKananMap[rowNum][++columnNum] = new Kana("ひゅ", "ヒュ", "hyu");
        youonKananMap[rowNum][++columnNum] = new Kana("ひょ", "ヒョ", "hyo");

        //m行　みゃみゅみょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("みゃ", "ミャ", "mya");
        youonKananMap[rowNum][++columnNum] = new Kana("みゅ", "ミュ", "myu");
        youonKananMap[rowNum][++columnNum] = new Kana("みょ", "ミョ", "myo");

        //r行　りゃりゅりょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("りゃ", "リャ", "rya");
        youonKananMap[rowNum][++columnNum] = new Kana("りゅ", "リュ", "ryu");
        youonKananMap[rowNum][++columnNum] = new Kana("りょ", "リョ", "ryo");

        //gy行　ぎゃぎゅぎょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("ぎゃ", "ギャ", "gya");
        youonKananMap[rowNum][++columnNum] = new Kana("ぎゅ", "ギュ", "gyu");
        youonKananMap[rowNum][++columnNum] = new Kana("ぎょ", "ギョ", "gyo");

        //j行　じゃじゅじょ
        columnNum = 0;
        // The j row's romaji is ja, ju, jo, without the y that every other row's romaji has.
        youonKananMap[++rowNum][columnNum] = new Kana("じゃ", "ジャ", "ja");
        youonKananMap[rowNum][++columnNum] = new Kana("じゅ", "ジュ", "ju");
        youonKananMap[rowNum][++columnNum] = new Kana("じょ", "ジョ", "jo");

        //b行　びゃびゅびょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("びゃ", "ビャ", "bya");
        youonKananMap[rowNum][++columnNum] = new Kana("びゅ", "ビュ", "byu");
        youonKananMap[rowNum][++columnNum] = new Kana("びょ", "ビョ", "byo");

        //py行　ぴゃぴゅぴょ
        columnNum = 0;
        youonKananMap[++rowNum][columnNum] = new Kana("ぴゃ", "ピャ", "pya");
        youonKananMap[rowNum][++columnNum] = new Kana("ぴゅ", "ピュ", "pyu");
        youonKananMap[rowNum][++columnNum] = new Kana("ぴょ", "ピョ", "pyo");

        // All 33 cells are filled, so this table has no empty-string placeholders.
        return youonKananMap;
    }
}
