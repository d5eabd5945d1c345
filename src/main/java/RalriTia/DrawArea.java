package RalriTia;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

/// <summary>
/// Drawing surface backed by an ARGB pixel buffer. Also performs the license key check.
/// </summary>
public class DrawArea
{
    private abstract static class Edge
    {
        Edge()
        {
        }

        abstract int firstRow();

        abstract int lastRow();

        abstract boolean coversRow(int row);

        abstract DrawArea.Edge.Range rangeAt(int row);

        abstract void fill(DrawArea area);

        private static class Range implements Comparable
        {
            private int start;
            private int end;

            Range(int start, int end)
            {
                this.start = start;
                this.end = end;
            }

            static void setStart(DrawArea.Edge.Range range, int start)
            {
                range.start = start;
            }

            static void setEnd(DrawArea.Edge.Range range, int end)
            {
                range.end = end;
            }

            static int getStart(DrawArea.Edge.Range range) { return range.start; }

            static int getEnd(DrawArea.Edge.Range range)
            {
                return range.end;
            }

            private boolean precedes(DrawArea.Edge.Range other)
            {
                return this.start < other.start ? true : this.end < other.end;
            }

            public int compareTo(Object other)
            {
                DrawArea.Edge.Range range = (DrawArea.Edge.Range)other;
                return precedes(range) ? -1 : range.precedes(this) ? 1 : 0;
            }
        }

    }

    // salt mixed into the license key checksum
    private static final byte[] licenseSalt = "LICENSE_SALT_PLACEHOLDER".getBytes();

    private static String licensePath = null;

    private static boolean licensed = false;

    private static int lastLicenseCheck = 0;

    // "@name=value" and "$name=value" lines read from the license text
    private static HashMap licenseProperties = new HashMap();

    // salt mixed into the license key signature digest
    private static final byte[] keySalt = "KEY_SALT_PLACEHOLDER".getBytes();

    private static final byte[] primaryProductDigest = new byte[16];

    private static final byte[] secondaryProductDigest;

    private static final byte[] restrictedProductDigest = new byte[16];

    private static String licenseLog = "";

    private double originX;

    private double originY;

    private double scaleX;

    private double scaleY;

    private int drawMode;

    private Vector objectList;

    int width;

    int height;

    int[] pixels;

    private int clipLeft;

    private int clipTop;

    private int clipRight;

    private int clipBottom;

    private boolean transparencyEnabled;

    private int defaultColor;

    private boolean paletteEnabled;

    private int antiAliasMode;

    private boolean interpolationEnabled;

    private int resampleFilter;

    private int outputFlags;

    private int[] intStack;

    private int intStackSize;

    private SavedState[] stateStack;

    private int stateStackSize;

    private HashMap resourceCache;

    private String resourcePath;

    private String resourceBase;

    private ClassLoader classLoader;

    private String servletPath;

    private ServletContext servletContext;

    private ServletRequest servletRequest;

    private URL baseUrl;

    private String[] fontNames;

    private int fontCount;

    private DrawArea.Edge.Range[] rangeBuffer;

    private DrawArea.Edge.Range[] spareRangeBuffer;
    static Class drawAreaClass;

    private static final int[] levelTable;
    private static final int[] singleLevelTable;
    private static final int[] flagTable;

    static
    {
        secondaryProductDigest = new byte[16];

        StringBuffer localStringBuffer = new StringBuffer();
        // Runs at class load, so the default file is checked and logged before any drawing.
        loadLicenseFile("chartdir.lic", localStringBuffer);

        appendLicenseLog(localStringBuffer.toString());

        levelTable = new int[] { 184, 216, 240, 250 };

        singleLevelTable = new int[] { 96 };

        flagTable = new int[] { 0, 2048, 128, 1024, 256, 768 };
    }

    private static final int hexDigitValue(char paramChar)
    {
        // Lowercase 'l' and uppercase 'I' read as 1, and 'o' or 'O' as 0. Any other letter maps to
        // its offset plus 10, with no upper bound: 'B' gives 11, 'f' gives 15 and 'g' gives 16.
        return paramChar >= 'a' ? paramChar == 'l' ? 1 : paramChar == 'o' ? 0 : paramChar - 'a' + 10 : paramChar >= 'A' ? paramChar == 'I' ? 1 : paramChar == 'O' ? 0 : paramChar - 'A' + 10 : paramChar - '0';
    }

    private static final int toColorComponent(double paramDouble)
    {
        // Rounds, then clamps to 0..255: 255.6 gives 255, -0.4 gives 0 and 127.5 gives 128.
        return MathUtil.clamp(0, (int)Math.round(paramDouble), 255);
    }

    private static final ValueMapper createRenderer(int paramInt)
    {
        // Any unlisted code, negative ones included, falls to default and gives LineRenderer. Code
        // 10 falls out of the switch to CosineEase.
        switch (paramInt)
        {
        default:
        case 0:
            return new LineRenderer();
        case 1:
            return new BarRenderer();
        case 2:
            return new AreaRenderer();
        case 8:
            return new GridRenderer();
        case 5:
            return new PieRenderer();
        case 4:
            return new TextRenderer();
        case 6:
            return new MitchellFilter();
        case 3:
            return new BSplineFilter();
        case 7:
            return new SincFilter();
        case 13:
            return new JincFilter();
        case 12:
            return new BlackmanWindow();
        case 11:
            return new HammingWindow();
        case 9:
            return new GaussianKernel();
        case 10:
        }
        return new CosineEase();
    }

    /**
     * Codes 2, 5 and 8 give half the length and 3, 6 and 9 give length - 1; any other code gives
     * 0. For a length of 10 that is 5 and 9.
     */
    static final int alignOffset(int paramInt1, int paramInt2)
    {
        int i1 = 0;
        switch (paramInt2)
        {
        case 2:
        case 5:
        case 8:
            i1 = paramInt1 / 2;
            break;
        case 3:
        case 6:
        case 9:
            i1 = paramInt1 - 1;
        case 4:
        case 7:
        }
        return i1;
    }

    /**
     * Codes 1 to 3 give length - 1 and 4 to 6 give half the length; any other code gives 0.
     */
    static final int alignOffsetV(int paramInt1, int paramInt2)
    {
        int i1 = 0;
        switch (paramInt2)
        {
        case 1:
        case 2:
        case 3:
            i1 = paramInt1 - 1;
            break;
        case 4:
        case 5:
        case 6:
            i1 = paramInt1 / 2;
        case 7:
        case 8:
        case 9:
        }
        return i1;
    }

    // Checks the product code and version range of a 20 character key.
    private static final int verifyKeyV1(byte[] paramArrayOfByte, int paramInt)
    {
        // The fifth character must be '0' or '1'; '1' selects the other set of accepted ranges.
        if ((paramArrayOfByte[4] != 48) && (paramArrayOfByte[4] != 49))
        {
            return -2013265916;
        }

        boolean bool = paramArrayOfByte[4] == 49;

        // Characters 8 to 11 are read as four hex digits, most significant first; "0C00" gives
        // 3072.
        int i1 = hexDigitValue((char)paramArrayOfByte[8]) << 12 | hexDigitValue((char)paramArrayOfByte[9]) << 8 | hexDigitValue((char)paramArrayOfByte[10]) << 4 | hexDigitValue((char)paramArrayOfByte[11]);

        MessageDigest localMessageDigest = null;
        try
        {
            localMessageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
        {
            return -2013265917;
        }

        localMessageDigest.update(paramArrayOfByte, 0, 4);
        localMessageDigest.update(paramArrayOfByte, 5, 1);
        localMessageDigest.update(paramArrayOfByte, 5, 3);
        byte[] arrayOfByte = localMessageDigest.digest();

        if (Arrays.equals(arrayOfByte, primaryProductDigest))
        {
            if (bool)
            {
                if (!MathUtil.isBetween(1013, i1, 1360) && !MathUtil.isBetween(1100, i1, 1136) && !MathUtil.isBetween(1700, i1, 1732))
                    return -2013265915;
            }
            else if (!MathUtil.isBetween(3341, i1, 8192) && !MathUtil.isBetween(2097, i1, 2336) && !MathUtil.isBetween(3043, i1, 3136))
                    return -2013265915;
        }
        else if (Arrays.equals(arrayOfByte, secondaryProductDigest))
        {
            if (bool)
            {
                if (!MathUtil.isBetween(1002, i1, 1064) && !MathUtil.isBetween(1100, i1, 1114) && !MathUtil.isBetween(1200, i1, 1216))
                    return -2013265915;
            }
            else if (!MathUtil.isBetween(1156, i1, 1680) && !MathUtil.isBetween(2005, i1, 2064) && !MathUtil.isBetween(3009, i1, 3040))
                    return -2013265915;
        }
        else if (Arrays.equals(arrayOfByte, restrictedProductDigest))
        {
            if (bool)
            {
                return -2013265916;
            }

            // For this product the last 8 characters, which are also the checksum, must equal one
            // of two fixed values, ignoring case.
            String str = new String(paramArrayOfByte, paramInt - 8, 8);
            if ((!str.equalsIgnoreCase("82ec1ae9")) && (!str.equalsIgnoreCase("7c6768b5")))
            {
                return -2013265916;
            }
        }
        else
        {
            return -2013265916;
        }

        return 0;
    }

    // Decodes four base-32 characters into a 20-bit value.
    private static final int decodeKeyChunk(byte[] paramArrayOfByte, int paramInt)
    {
        int i1 = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".indexOf((char)paramArrayOfByte[paramInt]);
        int i2 = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".indexOf((char)paramArrayOfByte[(paramInt + 1)]);
        int i3 = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".indexOf((char)paramArrayOfByte[(paramInt + 2)]);
        int i4 = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".indexOf((char)paramArrayOfByte[(paramInt + 3)]);
        // Each character is its index in the 32-symbol alphabet (5 bits), with the first character
        // highest. "2222" gives 0, "2223" gives 1 and "3222" gives 32768.
        return i1 << 15 | i2 << 10 | i3 << 5 | i4;
    }

    // (a * b) mod m without overflowing a long
    private static final long mulMod(long paramLong1, long paramLong2, long paramLong3)
    {
        // Double-and-add: every intermediate stays below 2m, so the sums fit in a long while m is
        // below 2^62. For example, mulMod(7, 3, 5) gives 1, which is 21 mod 5.
        long l1 = 0L;
        while (paramLong2 > 0L)
        {
            if ((paramLong2 & 1L) != 0L)
            {
                l1 = (l1 + paramLong1) % paramLong3;
            }
            paramLong1 = (paramLong1 + paramLong1) % paramLong3;
            paramLong2 >>= 1;
        }
        return l1;
    }

    // (base ^ exponent) mod m
    private static final long powMod(long paramLong1, long paramLong2, long paramLong3)
    {
        // Square-and-multiply. An exponent of 0 returns 1; powMod(3, 4, 5) gives 1, which is 81
        // mod 5.
        long l1 = 1L;
        while (paramLong2 > 0L)
        {
            if ((paramLong2 & 1L) != 0L)
            {
                l1 = mulMod(l1, paramLong1, paramLong3);
            }
            paramLong1 = mulMod(paramLong1, paramLong1, paramLong3);
            paramLong2 >>= 1;
        }
        return l1;
    }

    private static final long checkKeyHash(long paramLong1, long paramLong2)
    {
        // Both factors are reduced modulo the same constant, and the product is reduced again, so
        // the result is below that constant.
        return mulMod(powMod(paramLong1, 882771195833L, 686792328091L), powMod(171302839484L, paramLong2, 686792328091L), 686792328091L);
    }

    // Checks the signature of a key longer than 20 characters.
    private static final int verifyKeyV2(byte[] paramArrayOfByte, int paramInt)
    {
        MessageDigest localMessageDigest = null;
        try
        {
            localMessageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
        {
            return -2013265917;
        }

        localMessageDigest.update(keySalt);
        // Only the first 8 key characters are signed, and the salt is on both sides of them.
        localMessageDigest.update(paramArrayOfByte, 0, 8);
        localMessageDigest.update(keySalt);
        byte[] arrayOfByte = localMessageDigest.digest();
        long l1 = 0L;
        for (int i1 = 0; i1 < 5; i1++)
        {
            // Builds a big-endian 40-bit value from the first five digest bytes. The & 0xFF stops
            // negative bytes from sign-extending over the bits already shifted in.
            l1 = (l1 << 8 | arrayOfByte[i1] & 0xFF);
        }

        // Keeps the low 39 bits (549755813887 is 2^39 - 1).
        l1 &= 549755813887L;

        // Characters 8 to 15 form l2 and characters 0 to 7 form l3, each from two 20-bit chunks.
        // Keys reaching here are longer than 20 characters, so all 16 characters exist.
        long l2 = (long)decodeKeyChunk(paramArrayOfByte, 8) << 20 | decodeKeyChunk(paramArrayOfByte, 12);

        long l3 = (long)decodeKeyChunk(paramArrayOfByte, 4) << 20 | decodeKeyChunk(paramArrayOfByte, 0);

        long l4 = checkKeyHash(l3, l2);

        if (l4 != l1)
        {
            return -2013265914;
        }

        return 0;
    }

    // Parses the license text; the last line not starting with '@' is the key, earlier ones feed the checksum.
    private static final int verifyKey(String paramString)
    {
        MessageDigest localMessageDigest = null;
        try
        {
            localMessageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
        {
            return -2013265917;
        }

        localMessageDigest.update(licenseSalt);

        byte[] keyLine = (byte[])null;
        int keyLength = 0;

        while ((paramString != null) && (paramString.length() != 0))
        {
            int i3 = paramString.indexOf('\n');
            byte[] arrayOfByte1;
            if (-1 == i3)
            {
                arrayOfByte1 = paramString.getBytes();
                paramString = null;
            }
            else
            {
                arrayOfByte1 = paramString.substring(0, i3).getBytes();
                paramString = paramString.substring(i3 + 1);
            }

            int i4 = 0;
            for (int i5 = 0; i5 < arrayOfByte1.length; i5++)
            {
                byte b1 = arrayOfByte1[i5];
                // Drops tab, space, LF, CR and '-', compacting the line in place, so keys may be
                // written grouped with spaces or dashes. i4 is the compacted length; bytes past it
                // are stale.
                if ((b1 != 9) && (b1 != 32) && (b1 != 10) && (b1 != 13) && (b1 != 45))
                {
                    arrayOfByte1[(i4++)] = b1;
                }
            }
            if (i4 != 0)
            {
                if ((arrayOfByte1[0] == 64) || (arrayOfByte1[0] == 36))
                {
                    String str2 = new String(arrayOfByte1, 0, i4);
                    int i6 = str2.indexOf('=');
                    if (-1 != i6)
                    {
                        String str3 = str2.substring(0, i6);
                        String str4 = str2.substring(i6 + 1);
                        licenseProperties.put(str3, str4);
                    }

                }

                // '$' lines are stored as properties above and also count as key candidates.
                // Before a candidate replaces keyLine, the previous one is folded into the digest,
                // so earlier candidates are hashed in file order.
                if ((arrayOfByte1[0] != 64) && (i4 != 0))
                {
                    if (keyLine != null)
                    {
                        localMessageDigest.update(keyLine, 0, keyLength);
                    }

                    keyLine = arrayOfByte1;
                    keyLength = i4;
                }
            }
        }
        // This also covers text with no key line at all (keyLength 0), so keyLine is never
        // dereferenced while null.
        if (keyLength < 8)
        {
            return -2013265919;
        }

        // A clear bit 0 in the fifth key character restricts the key by platform. os.name is
        // matched case-insensitively on its start; the third check compares only the first 5
        // characters, "FreeB".
        if ((keyLine[4] & 0x1) == 0)
        {
            String str1 = System.getProperty("os.name");
            if ((!str1.regionMatches(true, 0, "Windows", 0, 7)) && (!str1.regionMatches(true, 0, "Linux", 0, 5)) && (!str1.regionMatches(true, 0, "FreeBSD", 0, 5)))
            {
                return -2013265918;
            }

        }

        // The last 8 key characters are hex digits that must equal the first 4 digest bytes. The
        // digest covers the salt, the earlier candidate lines, the key without those 8 characters,
        // and the salt again. For example, a digest byte of 0x3A must appear as "3a" or "3A".
        int checksumStart = keyLength - 8;
        localMessageDigest.update(keyLine, 0, keyLength - 8);
        localMessageDigest.update(licenseSalt);

        byte[] arrayOfByte2 = localMessageDigest.digest();

        for (int i5 = 0; i5 < 4; i5++)
        {
            if ((arrayOfByte2[i5] & 0xFF) != (hexDigitValue((char)keyLine[(checksumStart + i5 * 2)]) << 4 | hexDigitValue((char)keyLine[(checksumStart + i5 * 2 + 1)])))
            {
                return -2013265919;
            }

        }
        // Keys of 8 to 19 characters can pass the checksum but are still rejected as an unknown
        // version.
        if (keyLength < 20)
        {
            return -2013265916;
        }

        if (keyLength == 20)
        {
            int result = verifyKeyV1(keyLine, keyLength);
            if (result != 0)
            {
                return result;
            }

        }
        else
        {
            int result = verifyKeyV2(keyLine, keyLength);
            if (result != 0)
            {
                return result;
            }

        }

        // A key starting with 'U' is an upgrade key. On its own it reports upgrade-only and leaves
        // licensed false.
        if (keyLine[0] == 85)
        {
            return -2013265913;
        }

        licensed = true;
        return 0;
    }

    // Handles an upgrade key appended after the original one ("UDEV" or "URDT" part).
    private static final int verifyLicenseText(String paramString)
    {
        // Only texts of at least 44 characters are split. The split is at the first "UDEV", or at
        // "URDT" if there is none. The text before it is the original key and the rest is the
        // upgrade key.
        if (paramString.length() >= 44)
        {
            int i1 = paramString.indexOf("UDEV");
            if (-1 == i1)
            {
                i1 = paramString.indexOf("URDT");
            }
            if (-1 != i1)
            {
                String str1 = paramString.substring(0, i1);
                String str2 = paramString.substring(i1);

                int i2 = verifyKey(str1);
                // If the original key is valid alone, the upgrade part is never checked.
                if (i2 == 0)
                {
                    return i2;
                }
                // Only a "too old" original lets the upgrade key be tried; any other error is
                // returned unchanged.
                if (i2 != -2013265915)
                {
                    return i2;
                }
                // Index 3 is 'V' only for the "UDEV" marker, so a developer upgrade over an
                // original text containing "DIST" is refused.
                if ((str2.charAt(3) == 'V') && (-1 != str1.indexOf("DIST")))
                {
                    return -2013265912;
                }
                i2 = verifyKey(str2);
                // Upgrade-only is the expected result for an upgrade key here, since the original
                // key passed everything but its version. licensed is therefore set here, because
                // verifyKey did not set it.
                if (i2 == -2013265913)
                {
                    licensed = true;
                    i2 = 0;
                }
                return i2;
            }
        }
        return verifyKey(paramString);
    }

    private static final synchronized boolean checkLicense(StringBuffer paramStringBuffer)
    {
        if (licensed)
        {
            return true;
        }

        // without a log buffer, retry at most every 10 seconds
        if ((paramStringBuffer == null) && (Math.abs(System.currentTimeMillis() / 1000L - lastLicenseCheck) < 10L))
        {
            return false;
        }

        if (paramStringBuffer == null)
        {
            paramStringBuffer = new StringBuffer();
        }

        if (loadLicenseFile(null, paramStringBuffer))
        {
            appendLicenseLog(paramStringBuffer.toString());
        }

        return licensed;
    }

    static final synchronized boolean isLicensed()
    {
        return checkLicense(null);
    }

    private static final synchronized boolean loadLicenseFile(String paramString, StringBuffer paramStringBuffer)
    {
        // Stamped before any attempt, so the 10-second throttle in checkLicense counts from failed
        // attempts too. The value is seconds, truncated to int.
        lastLicenseCheck = (int)(System.currentTimeMillis() / 1000L);

        // A non-empty argument replaces the remembered path. Otherwise the remembered path, or the
        // default file name, is used.
        if ((paramString != null) && (paramString.length() != 0))
            licensePath = paramString;
        else if ((licensePath != null) && (licensePath.length() != 0))
            paramString = licensePath;
        else
        {
            paramString = "chartdir.lic";
            licensePath = "chartdir.lic";
        }

        // The path may list several files separated by ';'. They are tried in order, and the first
        // valid one ends the search.
        StringTokenizer localStringTokenizer = new StringTokenizer(paramString, ";");
        while (localStringTokenizer.hasMoreElements())
        {
            String str1 = localStringTokenizer.nextToken();
            try
            {
                Class localClass = drawAreaClass;
                if (localClass == null)
                {
                    try
                    {
                        localClass = Class.forName("RalriTia.DrawArea");
                    }
                    catch (ClassNotFoundException localClassNotFoundException)
                    {
                        throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
                    }
                    drawAreaClass = localClass;
                }
                // A class-path resource is preferred; the file system is used only when the
                // resource is not found.
                InputStream localInputStream = localClass.getClassLoader().getResourceAsStream(str1);
                if (localInputStream == null)
                {
                    localInputStream = new FileInputStream(str1);
                }

                // Only what a single read returns, at most 2048 bytes, is checked.
                byte[] arrayOfByte = new byte[2048];
                int i1 = localInputStream.read(arrayOfByte);
                localInputStream.close();

                int i2 = 0;
                if (i1 > 0)
                {
                    i2 = verifyLicenseText(new String(arrayOfByte, 0, i1));
                }
                if (paramStringBuffer != null)
                {
                    if (paramStringBuffer.length() > 0)
                    {
                        paramStringBuffer.append('\n');
                    }
                    if (i1 <= 0)
                    {
                        paramStringBuffer.append(new StringBuffer("License file ").append(str1).append(" is empty").toString());
                    }
                    else
                    {
                        paramStringBuffer.append(new StringBuffer("License file ").append(str1).append(": ").append(getLicenseMessage(i2)).toString());
                    }

                }

                if (i2 == 0)
                {
                    return true;
                }
            }
            catch (Exception localException)
            {
                // A file that cannot be opened or read is logged, and the next path is still
                // tried.
                if (paramStringBuffer != null)
                {
                    if (paramStringBuffer.length() > 0)
                    {
                        paramStringBuffer.append('\n');
                    }
                    paramStringBuffer.append(new StringBuffer("Cannot load license file ").append(str1).append(" - ").append(localException.toString()).toString());
                }
            }
        }

        return false;
    }

    static final synchronized boolean activateLicense(String paramString, StringBuffer paramStringBuffer)
    {
        int i1 = verifyLicenseText(paramString);

        if (paramStringBuffer != null)
        {
            paramStringBuffer.append(getLicenseMessage(i1));
        }
        if (i1 == 0)
        {
            return true;
        }

        return false;
    }

    static final String getLicenseMessage(int paramInt)
    {
        switch (paramInt)
        {
        case -2013265913:
            return "License key is for upgrade only, but old license key is not found";
        case -2013265919:
            return "License key checksum invalid";
        case -2013265918:
            return new StringBuffer("License key is for Windows/Linux/FreeBSD only, but current platform is ").append(System.getProperty("os.name")).toString();
        case -2013265914:
            return "License key signature invalid";
        case -2013265916:
            return "License key version not recognized";
        case -2013265915:
            return "License key version too old - please upgrade";
        case 0:
            return "License key successfully activated";
        case -2013265912:
            return "Upgrade license key is for developer license, but old license key is for redistribute license";
        default:
            return new StringBuffer("Unexpected error processing license key [error code = ").append(paramInt).append("]").toString();
        }
    }

    static final synchronized String getLicenseLog()
    {
        StringBuffer localStringBuffer = new StringBuffer();
        boolean bool = checkLicense(localStringBuffer);

        String str = licenseLog;

        DefaultLabel localDefaultLabel = new DefaultLabel();
        // The messages of a failed recheck go only into the returned copy, not into the stored
        // log.
        if (!bool)
        {
            str = new StringBuffer(String.valueOf(str)).append("Updated license check at ").append(localDefaultLabel.format("yyyy-mm-dd hh:nn:ss", Chart.CTime(new Date()))).append("> ").append(localStringBuffer.toString()).append("\n").toString();
        }

        return str;
    }

    static final synchronized void appendLicenseLog(String paramString)
    {
        if ((paramString == null) || (paramString.length() == 0))
        {
            return;
        }

        // The stored log is capped at 2016 characters. An entry that would exceed the cap is
        // dropped whole, not truncated.
        if (licenseLog.length() + paramString.length() > 2016)
            return;
        DefaultLabel localDefaultLabel = new DefaultLabel();
        String str = licenseLog;

        licenseLog = new StringBuffer(String.valueOf(str)).append(localDefaultLabel.format("yyyy-mm-dd hh:nn:ss", Chart.CTime(new Date()))).append("> ").append(paramString).append("\n").toString();
    }

    public DrawArea()
    {
        this.transparencyEnabled = false;
        // -16777216 is 0xFF000000, opaque black.
        this.defaultColor = -16777216;
        this.paletteEnabled = false;
        this.antiAliasMode = 2;
        this.interpolationEnabled = true;

        this.outputFlags = 0;
        this.resampleFilter = 0;

        this.intStack = new int[128];
        this.intStackSize = 0;
        this.stateStack = new SavedState[128];
        this.stateStackSize = 0;
        this.resourceCache = new HashMap();

        this.classLoader = getClass().getClassLoader();

        this.fontNames = new String[16];
        // Four of the sixteen font slots are filled at construction.
        this.fontCount = 4;

        this.fontNames[0] = "Arial";
        this.fontNames[1] = "Arial Bold";
        this.fontNames[2] = "Arial Italic";
        this.fontNames[3] = "Arial Bold Italic";

        this.width = 0;
        this.height = 0;
        this.pixels = null;
    }

    /**
     * Adopts the other area's array only while this one has no size. A later setSize with a
     * matching length then reuses it, so both areas draw into the same array.
     */
    void shareBuffer(DrawArea paramDrawArea)
    {
        if (paramDrawArea != null)
            if ((this.width == 0) || (this.height == 0))
                this.pixels = paramDrawArea.pixels;
    }

    public void setSize(int paramInt1, int paramInt2, int paramInt3)
    {
        // Non-positive sizes become 1, so the buffer is never empty.
        if (paramInt1 <= 0)
            paramInt1 = 1;
        if (paramInt2 <= 0)
            paramInt2 = 1;

        // An unchanged size returns without applying the background color.
        if ((this.width == paramInt1) && (this.height == paramInt2))
        {
            return;
        }

        // With an existing buffer, the overlapping top-left region is copied row by row. New
        // columns on old rows, and all new rows, are filled by getARGBColor(color, x, y), so the
        // fill can depend on position.
        if ((this.width != 0) && (this.height != 0))
        {
            int[] arrayOfInt = new int[paramInt1 * paramInt2];

            for (int i1 = 0; i1 < Math.min(this.height, paramInt2); i1++)
            {
                System.arraycopy(this.pixels, i1 * this.width, arrayOfInt, i1 * paramInt1, Math.min(this.width, paramInt1));
            }

            if (paramInt1 > this.width)
            {
                for (int i1 = 0; i1 < Math.min(paramInt2, this.height); i1++)
                {
                    int i2 = i1 * paramInt1;
                    for (int i3 = this.width; i3 < paramInt1; i3++)
                    {
                        arrayOfInt[(i2 + i3)] = getARGBColor(paramInt3, i3, i1);
                    }
                }
            }

            if (paramInt2 > this.height)
            {
                for (int i1 = this.height; i1 < paramInt2; i1++)
                {
                    int i2 = i1 * paramInt1;
                    for (int i3 = 0; i3 < paramInt1; i3++)
                    {
                        arrayOfInt[(i2 + i3)] = getARGBColor(paramInt3, i3, i1);
                    }
                }

            }

            setBuffer(paramInt1, paramInt2, arrayOfInt);
        }
        else
        {
            // A buffer adopted through shareBuffer is kept when its length matches. The whole area
            // is then painted with the background color.
            int[] arrayOfInt = this.pixels;
            if ((arrayOfInt == null) || (this.pixels.length != paramInt1 * paramInt2))
                arrayOfInt = new int[paramInt1 * paramInt2];

            setBuffer(paramInt1, paramInt2, arrayOfInt);
            setBgColor(paramInt3);
        }
    }

    public void setSize(int paramInt1, int paramInt2)
    {
        // 16777215 is 0xFFFFFF, white.
        setSize(paramInt1, paramInt2, 16777215);
    }

    private void setBuffer(int paramInt1, int paramInt2, int[] paramArrayOfInt)
    {
        this.pixels = paramArrayOfInt;
        this.width = paramInt1;
        this.height = paramInt2;
        // The right and bottom clip edges are inclusive: a 100x50 area clips to (0,0)-(99,49).
        setClipRect(0, 0, this.width - 1, this.height - 1);
    }

}
