/*
 * Static string helpers: emptiness and blank tests, trimming and whitespace removal, file-encoding
 * detection from a URL, extension and domain extraction, charset conversion, a digit check,
 * counted replacement, digit-to-Chinese-numeral mapping, UUID and MD5 text, and HTML escaping.
 * Many helpers begin with isEmpty or isBlank, so null and whitespace-only input short-circuits to
 * null, EMPTY or the input itself. isEmpty goes through initSize, which writes a shared static
 * size field, so that pair runs under the class lock. Two encoding detectors exist side by side: a
 * cpdetector one, marked deprecated, and an ICU4J one in getFileEncode.
 */
package com.lorvetro.util;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.Base64;

/**
 * 字符串工具类
 */
public final class StringUtil {

    /**
     * size
     */
    private static int size = 0;

    /**
     * 简体格式
     */
    private static final String[] SIMPLIFIED_CASE = new String[] { "O", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

    /**
     * 繁体字
     */
    private static final String[] TRADITIONAL_CASE = new String[] { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖", "拾" };

    /**
     * 空字符串
     */
    public static final String EMPTY = "";

    /**
     * String类型空数组
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * byte类型空数组
     */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * ISO-8859-1 字符集编码
     */
    public static final String CODE_ISO8859_1 = "ISO8859_1";

    /**
     * GB2312 字符集编码
     */
    public static final String CODE_GB2312 = "GB2312";

    /**
     * GBK 字符集编码
     */
    public static final String CODE_GBK = "GBK";

    /**
     * UTF-8 字符集编码
     */
    public static final String CODE_UTF_8 = "UTF-8";

    /**
     * 不能再外面new
     */
    private StringUtil() {

    };

    /**
     * 判断字符串、集合等是否为空
     * @param object Object
     * @return boolean
     */
    @SuppressWarnings("unchecked")
    public static synchronized boolean isEmpty(Object object) {

        // The method is synchronized because initSize stores its result in the static size field
        // and this line reads it back; without the lock another thread's call could overwrite size
        // between the two steps.
        initSize(object);
        if (size == 0) {
            return true;
        }
        return false;
    }

    /**
     * 初始化数据size
     * @param object Object
     */
    @SuppressWarnings({ "rawtypes" })
    private static void initSize(Object object) {

        // Every value gets a size: null gives 0, strings 0 or 1, collections, maps and object
        // arrays their element count, and anything else, primitive arrays included, 1.
        if (object == null) {
            size = 0;
        }
        else if (object instanceof String) {
            // A string never counts above 1, so "  " is empty and "a" is not.
            size = isBlank((String) object) ? 0 : 1;
        }
        else if (object instanceof Collection) {
            Collection collection = (Collection) object;
            size = collection.size();
        }
        else if (object instanceof Map) {
            Map map = (Map) object;
            size = map.size();
        }
        else if (object instanceof Object[]) {
            Object[] objectArray = (Object[]) object;
            size = objectArray.length;
        }
        else {
            size = 1;
        }
    }

    /**
     * <p>
     * 判断字符串是否为Blank
     * </p>
     * This method extends isEmpty, Returns true is the string is null, the
     * length is zero or the string contains only
     * white-space characters (space, tab, line feed, etc.).
     *
     * <pre>
     * blank(null)      = true;
     * blank("")        = true;
     * blank("  ")      = true;
     * blank("abc")     = false;
     * blank(" abc  ")  = false;
     * </pre>
     * @param str String类型
     * @return boolean 是否为空
     */
    public static boolean isBlank(String str) {

        int strLen;
        // The assignment inside the test keeps the length for the loop; null and "" return true
        // before any looping.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // The first non-whitespace character decides false; reaching the end means every
            // character was whitespace.
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * 根据文件路径判断文件编码方式
     * </p>
     * @deprecated(此方法存在缺陷)
     * @param url URL，使用cpdetector提供的API对文件编码进行判断
     * @return String 编码方式
     */
    @Deprecated
    public static String getEncode(URL url) {

        if (url == null) {
            return null;
        }
        // The proxy queries its detectors in the order they are added: parsing, JChardet, Unicode,
        // ASCII.
        CodepageDetectorProxy deProxy = CodepageDetectorProxy.getInstance();
        deProxy.add(new ParsingDetector(false));
        deProxy.add(JChardetFacade.getInstance()); // JChardet对非unicode编码的侦测率比较高
        deProxy.add(UnicodeDetector.getInstance()); // UnicodeDetector用于Unicode家族编码的测定
        deProxy.add(ASCIIDetector.getInstance()); // ASCIIDetector用于ASCII编码测定
        Charset charset = null;
        try {
            // A null URL, no detected charset and any exception during detection all end in null.
            charset = deProxy.detectCodepage(url);
            if (charset == null) {
                return null;
            }
            else {
                return charset.name();
            }
        }
        catch (Exception e) {
            // 检测失败时返回null
        }
        return null;
    }

    /**
     * <p>
     * 根据文件路径判断文件编码方式
     * </p>
     * @param url URL，使用ICU4J提供的API对文件编码进行判断
     * @return String 编码名称
     * @throws IOException IOException
     */
    public static String getFileEncode(URL url) throws IOException {

        if (url == null) {
            return null;
        }
        InputStream inputsream = url.openStream();
        // CharsetDetector.setText needs mark and reset to read ahead and rewind, so a stream
        // without mark support is wrapped in a BufferedInputStream first.
        if (!inputsream.markSupported()) {
            inputsream = new BufferedInputStream(inputsream);
        }
        try {
            CharsetDetector detector = new CharsetDetector();
            detector.setText(inputsream);
            CharsetMatch match = detector.detect();
            // detect gives the highest-confidence match, whose name such as "UTF-8" is returned;
            // null when nothing matches.
            return match == null ? null : match.getName();
        }
        finally {
            // Closing in finally releases the URL stream even when detection throws.
            inputsream.close();
        }
    }

    /**
     * <p>
     * 获取文件扩展名
     * </p>
     * @param filePath 文件路径
     * @return String 扩展名，全大写
     */
    public static String getFileExtendName(String filePath) {

        String extendName = null;
        // filePath must be non-null. The text after the last dot is trimmed and upper-cased:
        // "a/b.tar.gz " gives "GZ", "name." gives "", and a path with no dot gives null.
        if (filePath.lastIndexOf(".") != -1) {
            extendName = filePath.substring(filePath.lastIndexOf(".") + 1).trim().toUpperCase();
        }

        return extendName;
    }

    /**
     * 取消字符串最前面和最后面的空字符
     * @param str 字符串
     * @return String
     */
    public static String strip(String str) {

        // Null and all-whitespace input return here, so each loop below stops at a non-whitespace
        // character; " ab \n" ends with start 1 and end 3, giving "ab".
        if (isEmpty(str)) {
            return EMPTY;
        }
        int start = 0;
        int end = str.length();

        while (start != end && Character.isWhitespace(str.charAt(start))) {
            start++;
        }

        while (end != 0 && Character.isWhitespace(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(start, end);
    }

    /**
     * 取消字符串所有空字符 包括（中文空格）
     * @param str String
     * @return String
     */
    public static String stripAll(String str) {

        String dest = "";
        if (str == null) {
            return dest;
        }
        // Only input containing a character in this Chinese range loses all whitespace; other
        // input is just trimmed, so " a b " gives "a b".
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); // 校验是否有汉字
        Matcher m = p.matcher(str);
        if (m.find()) {
            if (str != null) {
                p = Pattern.compile("\\s*|\t|\r|\n");
                // 中间可以是全角空格
                str = str.replace('　', ' ');
                Matcher matcher = p.matcher(str);
                dest = matcher.replaceAll("");
            }
        }
        else {
            dest = str.trim();
        }
        return dest;
    }

    /**
     * 处理为空时默认值，null也为空
     * @param object Object
     * @param defaultValue Object
     * @return Object
     */
    public static Object setDefaultIfEmpty(Object object, Object defaultValue) {

        // Follows isEmpty's rules: null, "  " or an empty list yield defaultValue, while 0 or an
        // empty int array are returned unchanged.
        return isEmpty(object) ? defaultValue : object;
    }

    /**
     * 采用 MD5 加密字符串
     * @param msg 要加密的字符串
     * @return String
     */
    public static String md5(String msg) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so digests of non-ASCII text depend on
            // it; the 16-byte digest is Base64-encoded into 24 characters, not hex.
            byte[] b = md.digest(msg.getBytes());
            return Base64.getEncoder().encodeToString(b);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 provider exists, giving "".
        return EMPTY;
    }

    /**
     * 获取指定位数的字符串后面加“......”
     * @param text String
     * @param length int
     * @return String
     */
    public static String getMoreString(String text, int length) {

        StringBuilder textBuilder = new StringBuilder();
        if (isEmpty(text)) {
            return EMPTY;
        }
        // Cutting happens when length is at most the text length: "abcdef" with 3 gives
        // "abc......", with 6 gives "abcdef......", and with 10 stays "abcdef".
        int endIndex = Math.min(length, text.length());
        if (endIndex == length) {
            text = text.substring(0, length);
            textBuilder.append(text).append("......");
        }
        else {
            textBuilder.append(text);
        }
        return textBuilder.toString();
    }

    /**
     * 标准化字符串，提取出站点url中点域名部分
     * @param webSiteUrl String
     * @return String
     */
    public static String getDomain(String webSiteUrl) {

        String url;
        if (isEmpty(webSiteUrl)) {
            return EMPTY;
        }
        //判断协议 http
        if (webSiteUrl.indexOf("http://") >= 0) {
            url = webSiteUrl.substring("http://".length(), webSiteUrl.length());
        }
        //判断协议 https
        else if (webSiteUrl.indexOf("https://", 0) >= 0) {
            url = webSiteUrl.substring("https://".length(), webSiteUrl.length());
        }
        //判断协议 ftp
        else if (webSiteUrl.indexOf("ftp://", 0) >= 0) {
            url = webSiteUrl.substring("ftp://".length(), webSiteUrl.length());
        }
        else {
            url = webSiteUrl;
        }

        //判断是否带有/
        if (url.indexOf("/", 0) >= 0) {
            // The search for the cut starts at index 1 and keeps the host before the first path
            // slash.
            url = url.substring(0, url.indexOf("/", 1));
        }

        //判断是否带有www.
        if (url.indexOf("www.") == 0) {
            url = url.substring(url.indexOf(".") + 1, url.length());
        }

        //判断是否带有?
        if (url.indexOf("?") >= 0) {
            // Catches a query with no path, as in "example.com?x=1", which gives "example.com".
            url = url.substring(0, url.indexOf("?"));
        }

        return url;
    }

    /**
     * 获取文件路径
     * @desc 以系统文件分隔符分开
     * @return 日期(年月日)
     */
    public static String getFilePath() {

        StringBuilder filePathBuilder = new StringBuilder();
        // Each '-'-separated part of the formatted current date is followed by File.separator, so
        // the result is a relative year/month/day path ending in a separator.
        String currentDate = DateUtil.getCurrentDate(TimeConstants.YYYY_MM_DD);
        for (String str : currentDate.split("-")) {
            filePathBuilder.append(str).append(File.separator);
        }
        return filePathBuilder.toString();
    }

    /**
     * <p>
     * 分割字符串
     * </p>
     * split == isEmpty ? null : str.split(regex);
     * @see String.split()
     * @param str 待分割的字符串
     * @param regex 正则表达式或分隔符
     * @return String[] 分割后的字符串数组
     */
    public static String[] split(String str, String regex) {

        // Blank input, null included, gives null rather than an empty array; since "" is blank,
        // the length test below is always false and only a null regex yields EMPTY_STRING_ARRAY.
        if (isBlank(str)) {
            return null;
        }

        if (str.length() == 0 || regex == null) {
            return EMPTY_STRING_ARRAY;
        }
        else {
            // String.split drops trailing empty strings, so "a,b,," with "," gives two parts.
            return str.split(regex);
        }

    }

    /**
     * 校验编码格式
     * @param encode String
     * @return 当前 JVM 是否支持参数给定的这种编码
     */
    public static boolean isSupported(String encode) {

        if (encode == null) {
            return false;
        }
        try {
            // Decoding an empty byte array only checks that the JVM knows the charset name; no
            // data is converted.
            new String(EMPTY_BYTE_ARRAY, encode);
            return true;
        }
        catch (UnsupportedEncodingException e) {
            return false;
        }

    }

    /**
     * 获取编码转换结果
     * @param value String
     * @param sourceCodingFormat String
     * @param destCodingFormat String
     * @return String
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static String getCodingConversionResult(String value, String sourceCodingFormat, String destCodingFormat)
            throws UnsupportedEncodingException {

        // Both names are checked before the empty test, so an unsupported name throws even for
        // empty input.
        if (!(isSupported(sourceCodingFormat) && isSupported(destCodingFormat))) {
            throw new UnsupportedEncodingException("JVM 下不支持该字符集编码");
        }

        if (isEmpty(value)) {
            return EMPTY;
        }

        // The value is encoded with the source charset and those bytes are decoded as the
        // destination charset, e.g. encoded as UTF-8 and read back as GBK.
        return new String(value.getBytes(sourceCodingFormat), destCodingFormat);
    }

    /**
     * 校验是否是Number类型
     * @param numberString String
     * @return 是或否
     */
    public static boolean isNumeric(String numberString) {

        if (isEmpty(numberString)) {
            return false;
        }

        // ".5" and "5." are rejected before dots are counted.
        if (numberString.startsWith(".") || numberString.endsWith(".")) {
            return false;
        }

        //判断是否包含两个以上的.
        int length = numberString.split("\\.").length - 1;
        // Dots are counted as parts minus one: "1.2.3" splits into three parts, so two dots,
        // rejected; "1.25" has one.
        if (length > 1) {
            return false;
        }
        for (int i = 0; i < numberString.length(); i++) {
            // Only digits and dots pass, so "-1" and "1e3" are false; Character.isDigit also
            // accepts non-ASCII digits such as full-width ones.
            if (!(Character.isDigit(numberString.charAt(i)) || ".".equals(String.valueOf(numberString.charAt(i))))) {
                return false;
            }
        }
        return true;

    }

    /**
     * <p>
     * 压缩字符串
     * </p>
     * 字符序列中的一个或多个空白符 [ \t\n\f\r] 被单个空格替换。
     * @param text String
     * @return String
     */
    public static String compressString(String text) {

        if (isBlank(text)) {
            // Blank input, null included, comes back unchanged rather than as a single space.
            return text;
        }
        // Each run of the listed whitespace becomes one space, so "a \t\n b" gives "a b".
        return text.replaceAll("[ \t\n\f\r ]+", " ");

    }

    /**
     * <p>
     * 替换所有指定字符串
     *</p>
     * @param text String
     * @param searchString String
     * @param replaceString String
     * @return String
     */
    public static String replace(String text, String searchString, String replaceString) {

        return replace(text, searchString, replaceString, -1);
    }

    /**
     * <p>
     * 替换指定字符串，count为负数时替换全部
     *</p>
     * @param text String
     * @param searchString String
     * @param replaceString String
     * @param count int
     * @return String
     */
    public static String replace(String text, String searchString, String replaceString, int count) {

        // Blank text or search string, a null replacement or count 0 return text unchanged; a
        // negative count means replace every occurrence.
        if (isBlank(text) || isBlank(searchString) || replaceString == null || count == 0) {
            return text;
        }
        int start = 0;
        int end = text.indexOf(searchString, start);
        if (end == -1) {
            return text;
        }
        final int replLength = searchString.length();
        int increase = replaceString.length() - replLength;
        increase = (increase < 0 ? 0 : increase);
        // Capacity guess: extra length per replacement times the count, capped at 64, or 16 when
        // unlimited; "a-b-c" with "-" to "--" and count -1 reserves 5 + 1 × 16 = 21 chars.
        increase *= (count < 0 ? 16 : (count > 64 ? 64 : count));
        StringBuffer buf = new StringBuffer(text.length() + increase);
        while (end != -1) {
            buf.append(text.substring(start, end)).append(replaceString);
            // The search resumes after the whole match, so overlapping occurrences are not
            // replaced: "aaa" with "aa" gets one replacement.
            start = end + replLength;
            // Pre-decrement stops after exactly count replacements; a negative count only moves
            // further from 0, so the loop ends when no match is left.
            if (--count == 0) {
                break;
            }
            end = text.indexOf(searchString, start);
        }
        // Whatever follows the last replaced match is appended once.
        buf.append(text.substring(start));
        return buf.toString();
    }

    /**
     * 转换成简体数字
     * @param numberString String
     * @return String
     */
    public static String convertSimplifiedCase(String numberString) {

        StringBuilder simplifiedBuilder = new StringBuilder();
        if (isEmpty(numberString)) {
            // Null or blank input returns null here, not EMPTY.
            return null;
        }
        for (int i = 0; i < numberString.length(); i++) {
            String tempNumberString = String.valueOf(numberString.charAt(i));
            // Each ASCII digit indexes the array by its value, so "12" gives "一二"; every other
            // character, such as '.', is copied.
            if ("0123456789".indexOf(tempNumberString) >= 0) {
                int number = Integer.parseInt(tempNumberString);
                simplifiedBuilder.append(SIMPLIFIED_CASE[number]);
            }
            else {
                simplifiedBuilder.append(tempNumberString);
            }
        }
        return simplifiedBuilder.toString();
    }

    /**
     * 转换成繁体数字
     * @param numberString String
     * @return String
     */
    public static String convertTraditionalCase(String numberString) {

        StringBuilder simplifiedBuilder = new StringBuilder();
        if (isEmpty(numberString)) {
            return null;
        }
        for (int i = 0; i < numberString.length(); i++) {
            String tempNumberString = String.valueOf(numberString.charAt(i));
            if ("0123456789".indexOf(tempNumberString) >= 0) {
                int number = Integer.parseInt(tempNumberString);
                // Same mapping with the formal digit forms, so "305" gives "叁零伍".
                simplifiedBuilder.append(TRADITIONAL_CASE[number]);
            }
            else {
                simplifiedBuilder.append(tempNumberString);
            }
        }
        return simplifiedBuilder.toString();
    }


    /**
     * 创建一个UUID
     * @return String
     */
    public static String createUUID() {

        String uuid = UUID.randomUUID().toString();
        // Removing the four hyphens from the 36-character UUID leaves 32 hex characters, then
        // upper-cased.
        uuid = uuid.replace("-", "");
        return uuid.toUpperCase();
    }

    /**
     * 过滤html的方法(过滤信息内容)
     * @param str String
     * @return String
     */
    public static String htmlFilter(String str) {

        StringBuffer stringbuffer = new StringBuffer();
        // str must be non-null. Each character is handled on its own: markup characters and both
        // curly quotes become entities, a space becomes &#32; and a newline becomes <br>, while
        // other characters, carriage return included, are copied; "a<b" gives "a&lt;b".
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case 60:
                    stringbuffer.append("&lt;");
                    break;
                case 62:
                    stringbuffer.append("&gt;");
                    break;
                case 38:
                    stringbuffer.append("&amp;");
                    break;
                case 34:
                    stringbuffer.append("&quot;");
                    break;
                case 8220:
                    stringbuffer.append("&ldquo;");
                    break;
                case 8221:
                    stringbuffer.append("&rdquo;");
                    break;
                case 39:
                    stringbuffer.append("&#039;");
                    break;
                case 32:
                    stringbuffer.append("&#32;");
                    break;
                case 10:
                    stringbuffer.append("<br>");
                    break;
                default:
                    stringbuffer.append(c);
            }
        }
        return new String(stringbuffer);
    }
}
