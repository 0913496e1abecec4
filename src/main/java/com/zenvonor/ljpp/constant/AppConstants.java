/*
 * Static constants shared across the app: preference and storage names, Bundle argument keys and
 * type codes, database and table names, mode strings, lookup arrays for the number, time and
 * weekday lessons, and choices for the quantity pickers. Several arrays are parallel and must keep
 * the same length and order.
 */
package com.zenvonor.ljpp.constant;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * Lint's SdCardPath check flags hard-coded storage paths such as the /data/data path below, and
 * this annotation silences it for the class.
 */
@SuppressLint("SdCardPath")
public class AppConstants {

	public static final String PREFERENCES_NAME = "ljpp";
	public static final String PATH_APP_ROOT = "/LearningJapanese/";
	/**
	 * Both subpaths build on PATH_APP_ROOT and end in a slash, so a file name can be appended
	 * directly.
	 */
	public static final String PATH_PRONOUNCE = PATH_APP_ROOT + "pronunciation/";
	public static final String PATH_CACHE = PATH_APP_ROOT + "cache/";
	public static final String DATABASE_PATH = "/data/data/com.zenvonor.ljpp/databases/";
	
	public static final String FLAG_FRAGMENT_RESULT = "fragment result";

	public static final String ARG_EXPLAIN_CONTENT = "explain_content";
	/**
	 * ARG_VOCAB_TYPE and ARG_LESSON_TYPE share the key "type", and ARG_VOCAB_INDEX and
	 * ARG_JLPT_PAGE_INDEX share "page index", so one Bundle cannot carry both keys of either pair.
	 */
	public static final String ARG_VOCAB_TYPE = "type";
	public static final String ARG_HOME_ITEM_INDEX = "home_fragment_index";
	public static final String ARG_VOCAB_INDEX = "page index";
	public static final String ARG_KANA_TYPE = "kana type";
	public static final String ARG_KANA_TEST_TYPE = "test type";
	public static final String ARG_KANA_TEST_METHOD = "test method";
	public static final String ARG_KANA_QUANTITY = "kana quantity";
	public static final String ARG_RANDOM_VOCAB_QUANTITY = "random vocab quantity";
	public static final String ARG_JLPT_LEVEL = "level";
	public static final String ARG_JLPT_PAGE_SIZE = "page size";
	public static final String ARG_JLPT_PAGE_INDEX = "page index";
	public static final String ARG_TEST_RESULT_WORDS = "result word";
	public static final String ARG_TEST_WRONG_INDEXS = "wrong indexs";
	public static final String ARG_LESSON_TYPE = "type";
	public static final String ARG_LESSON_LESSON = "lesson";
	public static final String ARG_LESSON_TABLE = "table";
	public static final String ARG_LESSON_RANDOM = "random";
	public static final String ARG_NAME = "name";
	/**
	 * These are integer type codes 1 to 6, each distinct, so they can be told apart in a switch.
	 */
	public static final int ARG_VOCAB_TYPE_NUMBER = 1;
	public static final int ARG_VOCAB_TYPE_DATE = 2;
	public static final int ARG_VOCAB_TYPE_TIME = 3;
	public static final int ARG_TYPE_CATEGORY = 4;
	public static final int ARG_TYPE_JLPT = 5;
	public static final int ARG_TYPE_FAVORITE = 6;

	// Database
	public static final String KANA = "kana";
	public static final String TABLE_CATEGORY = "category_vocab";
	public static final String TABLE_JLPT = "jlpt";
	public static final String TABLE_MISTAKE_VOCAB = "mistake_vocab";
	public static final String TABLE_MISTAKE_KANA = "mistake_kana";
	public static final String TABLE_FAVORITE_VOCAB = "favorite_vocab";
	/**
	 * JLPT_DATABASE holds the same string as TABLE_JLPT.
	 */
	public static final String JLPT_DATABASE = "jlpt";
	public static final String MISTAKE_DATABASE = "mistake";
	public static final String FAVORITE_DATABASE = "favorite";
	public static final String CATEGORY_DATABASE = "3";

	public static final String LESSON_TYPE_TEST = "test";
	public static final String LESSON_TYPE_VOCABULARY = "vocabulary";

	public static final String ON_TYPE_SEION = "seion";
	public static final String ON_TYPE_DAKUON = "dakuon";
	public static final String ON_TYPE_YOUON = "youon";

	public static final String KANA_TEST_METHOD_PRONOUNCE = "pronounce";
	public static final String KANA_TEST_METHOD_LISTEN = "listen";
	public static final String KANA_TEST_TYPE_NORMAL = "normal";
	public static final String KANA_TEST_TYPE_MISTAKE = "mistake";

	public static final String KANA_TYPE_HIRAGANA = "hiragana";
	public static final String KANA_TYPE_KATAKANA = "katakana";

	public static final String DOWNLOAD_FILE_JLPT_N1 = "JLPT_N1";
	public static final String DOWNLOAD_FILE_JLPT_N2 = "JLPT_N2";
	public static final String DOWNLOAD_FILE_JLPT_N3 = "JLPT_N3";
	public static final String DOWNLOAD_FILE_JLPT_N4 = "JLPT_N4";
	public static final String DOWNLOAD_FILE_JLPT_N5 = "JLPT_N5";
	public static final String DOWNLOAD_FILE_CATEGORY = "category";

	/**
	 * This is an anonymous HashMap subclass filled in its instance initializer, and because
	 * HashMap is Serializable the subclass declares its own serialVersionUID. The reference is
	 * final, but entries can still be added.
	 */
	public static final HashMap<String, String> BOOK_MAP = new HashMap<String, String>() {
		private static final long serialVersionUID = -2107936635528878967L;
		{
			put("jlpt", "JLPT");
		}
	};

	/**
	 * There are five entries, as many as the DOWNLOAD_FILE_JLPT names.
	 */
	public static final int[] JLPT_QTYS = { 669, 634, 1803, 1831, 3475 };
	/**
	 * The three category arrays are parallel, with nine entries each. Index i names the same
	 * category in traditional Chinese, simplified Chinese and English.
	 */
	public static final String[] TRA_CATEGORIES = { "食品", "蔬菜", "動物", "魚",
			"鳥", "常見餐飲食品", "顏色", "工藝品", "易錯詞" };
	public static final String[] SIM_CATEGORIES = { "食品", "蔬菜", "动物", "鱼",
			"鸟", "常见餐饮食品", "颜色", "工艺品", "易错词" };
	public static final String[] ENG_CATEGORIES = { "food", "vegetable",
			"animal", "fish", "bird", "common food", "color", "craft",
			"easy to make mistake" };

	public static final String[] NUMBER_ARABIC = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10", "11", "20", "100", "1,000", "10,000",
			"100,000,000" };
	public static final String[] WEEKS = { "月曜日", "火曜日", "水曜日", "木曜日",
			"金曜日", "土曜日", "日曜日" };

	/**
	 * The array is indexed by digit value, so KANJI_NUMBERS[7] is the kanji for seven.
	 * KANJI_NUMBER_HIRAGANAS gives its reading at the same index, with alternate readings in
	 * parentheses.
	 */
	public static final char[] KANJI_NUMBERS = { '零', '一', '二', '三', '四', '五',
			'六', '七', '八', '九' };
	public static final String[] KANJI_NUMBER_HIRAGANAS = { "れい(ゼロ)", "いち",
			"に", "さん", "よん(し)", "ご", "ろく", "なな(しち)", "はち", "きゅう(く)" };

	/**
	 * The units run upward in eight steps, with ten, hundred and thousand repeated after
	 * ten-thousand. UNIT_HIRAGANAS holds each reading at the same index.
	 */
	public static final char[] UNITS = { '十', '百', '千', '万', '十', '百', '千', '億' };
	public static final String[] UNIT_HIRAGANAS = { "じゅう", "ひゃく", "せん",
			"まん", "じゅう", "ひゃく", "せん", "おく" };
	/**
	 * Index i holds hour i + 1, from one to twelve, and HOUR_HIRAGANA is parallel.
	 */
	public static final String[] HOUR_KANJI = { "一時", "二時", "三時", "四時", "五時",
			"六時", "七時", "八時", "九時", "十時", "十一時", "十二時" };

	public static final String[] HOUR_HIRAGANA = { "いちじ", "にじ", "さんじ", "よじ",
			"ごじ", "ろくじ", "しちじ", "はちじ", "くじ", "じゅうじ", "じゅういちじ",
			"じゅうにじ" };

	/**
	 * Index i holds minute i + 1, from one to ten, and MINUTE_HIRAGANA is parallel.
	 */
	public static final String[] MINUTE_KANKJI = { "一分", "二分", "三分", "四分", "五分",
			"六分", "七分", "八分", "九分", "十分" };

	public static final String[] MINUTE_HIRAGANA = { "いっぷん", "にふん", "さんぷん",
			"よんぷん", "ごふん", "ろっぷん", "ななふん", "はっぷん", "きゅうふん",
			"じゅっぷん" };

	public final static String EXPLAIN_WEEK = "week";
	public final static String EXPLAIN_NUMBER = "number";
	public final static String EXPLAIN_MONTH = "month";
	public final static String EXPLAIN_DAY = "day";
	public final static String EXPLAIN_TIME = "time";
	public final static String EXPLAIN_APP_DESCRIPTION = "app_description";

	/**
	 * Each int array pairs with the string array after it, whose strings label the same counts, so
	 * both must change together.
	 */
	public static final int[] KANA_QTYS = { 10, 25, 50 };
	public static final String[] KANA_QTY_STRS = { "10", "25", "50" };

	public static final int[] RANDMON_VOCAB_QTYS = { 10, 25, 50 };
	public static final String[] RANDMON_VOCAB_QTY_STRS = { "10", "25", "50" };

	public static final int[] JLPT_PAGE_SIZES = { 25, 50, 100 };
	public static final String[] JLPT_PAGE_SIZE_STRS = { "25", "50", "100" };

	public static final String[] PREFIX = { "kana", "daily_expression", "vocab",
			"other" };
	
	public static final String[] DATE_TAB_TAGS = {"day", "month", "week"};

}
