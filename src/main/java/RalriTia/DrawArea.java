package RalriTia;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import javax.servlet.http.HttpServletRequest;

/// <summary>
/// Drawing surface backed by an ARGB pixel buffer. Also performs the license key check.
/// </summary>
public class DrawArea
{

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

    //
    // The end point (dataMinX, dataMinY) and the start point (dataMaxX, dataMaxY) of the
    // last segment drawn by lineSegment, and its line width
    //
    private double dataMinX;

    private double dataMinY;

    private double dataMaxX;

    private double dataMaxY;

    private int lastWidth;

    private Vector areaCache;

    // The width and height of the buffer in pixels
    int width;

    int height;

    // The ARGB pixel buffer for the drawing area. The top byte holds the transparency level
    // (0 is opaque, 0xff is fully transparent).
    /**
     * Row-major: pixel (x, y) is at y * width + x.
     */
    int[] pixels;

    // The current clipping rectangle in pixels (both ends inclusive)
    private int clipLeft;

    private int clipTop;

    private int clipRight;

    private int clipBottom;

    private boolean interlace;

    private int backgroundColor;

    //
    // True if the current pixel buffer contains non-opaque colors
    //
    private boolean hasAlpha;

    private int antiAliasLevel;

    //
    // True if anti-alias drawing is on
    //
    private boolean antiAlias;

    private int paletteMode;

    private int ditherMethod;

    /**
     * A colorTableSize of 0 means no table, so small codes pass through as direct colors.
     */
    private int[] colorTable;

    private int colorTableSize;

    /*
     * Methods for color functions.
     */
    private ColorMapper[] colorFunctions;

    /**
     * This is the number of registered color functions.
     * Index limit for dynamic colours in resolveColor. Indices at or above it resolve to
     * 0xff000000.
     */
    private int alphaThreshold;

    /**
     * This maps color keys to resolved or registered color codes. It holds both glare colors and
     * blended function codes.
     */
    private HashMap argbCache;

    //
    // Search path settings used when loading files
    //
    private String filePath;

    private String classPath;

    /**
     * Resources load through this class's loader until setSearchPath supplies another one.
     */
    private ClassLoader classLoader;

    private String charsetName;

    private ServletContext servletContext;

    private ServletRequest servletRequest;

    private URL baseUrl;

    // The font names
    private String[] fontNames;

    private int fontCount;

    //
    // Cached ellipse ranges, reused when ranges for the same radii are
    // requested again.
    //
    private DrawArea.Edge.Range[] rangesCacheA;

    private DrawArea.Edge.Range[] rangesCacheB;

    // Pixels already written by the current floodFill, so blended pixels are not filled again
    private boolean[] floodVisited;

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

    private static final ValueMapper getFilter(int paramInt)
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

        ValueFormatter2 localDefaultLabel = new ValueFormatter2();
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
        ValueFormatter2 localDefaultLabel = new ValueFormatter2();
        String str = licenseLog;

        licenseLog = new StringBuffer(String.valueOf(str)).append(localDefaultLabel.format("yyyy-mm-dd hh:nn:ss", Chart.CTime(new Date()))).append("> ").append(paramString).append("\n").toString();
    }

    public DrawArea()
    {
        this.interlace = false;
        // -16777216 is 0xFF000000, opaque black.
        this.backgroundColor = -16777216;
        this.hasAlpha = false;
        this.antiAliasLevel = 2;
        this.antiAlias = true;

        this.ditherMethod = 0;
        this.paletteMode = 0;

        this.colorTable = new int[128];
        this.colorTableSize = 0;
        this.colorFunctions = new ColorMapper[128];
        this.alphaThreshold = 0;
        this.argbCache = new HashMap();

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

    //
    // Resampling the picture as resize or a clone
    //
    private void copyScaled(DrawArea d, int d_x, int d_y, int d_width, int d_height, int filterType,
		double blur) {
        // Any negative size means the source size.
        if (d_width < 0)
            d_width = width;
        if (d_height < 0)
            d_height = height;

        //
        // Get the valid dest rectangle
        //
        int destY1 = Math.max(-d_y, 0);
        // The destination rectangle is relative to (d_x, d_y) and clamped to d. With d_x = -5,
        // destX1 is 5, so the first five columns, which fall left of d, are skipped. An empty
        // range returns without drawing.
        int destY2 = Math.min(d.getHeight() - d_y, d_height);
        int destX1 = Math.max(-d_x, 0);
        int destX2 = Math.min(d.getWidth() - d_x, d_width);
        if ((destY1 >= destY2) || (destX1 >= destX2))
            return;

        // The same-size copy still goes through d.pixel, so d's clipping and blending apply and
        // transparent pixels are skipped.
        if ((d_width == width) && (d_height == height)) {
            // No resize - no need for interpolation
            for (int y = destY1; y < destY2; ++y) {
                int baseB = y * width;
                for (int x = destX1; x < destX2; ++x)
                    d.pixel(x + d_x, y + d_y, pixels[baseB + x]);
            }
            return;
        }

        // Resizing - need interpolation
        ValueMapper filter = getFilter(filterType);

        // Create an x mapping array. For each destination column, it holds the contributing
        // source columns and their weights.
        IndexedValue[][] blurMapX = new IndexedValue[destX2 - destX1][];
        double ratioX = (double) d_width / width;
        // When shrinking, the filter is widened by 1/ratio so that every source pixel under a
        // destination pixel contributes. For 200 to 100 columns, ratioX is 0.5 and blur 1.0 gives
        // blurLenX 2; with a filter range of 1, destination column 10 maps to bi = 20 and uses
        // source columns 18 to 22.
        double blurLenX = ratioX < 1.0 ? blur / ratioX : blur;
        double blurRangeX = filter.getRange() * blurLenX;
        for (int i0 = destX1; i0 < destX2; i0++) {
            // Destination index i maps to source position i / ratio, with no half-pixel offset.
            double bi = i0 / ratioX;
            int x1 = Math.max(0, (int) Math.ceil(bi - blurRangeX));
            int x2 = Math.min(width - 1, (int) Math.floor(bi + blurRangeX));
            IndexedValue[] pxWeight = new IndexedValue[x2 - x1 + 1];
            blurMapX[i0 - destX1] = pxWeight;
            for (int i = x1; i <= x2; i++) {
                IndexedValue wt = new IndexedValue();
                wt.value = filter.convert((bi - i) / blurLenX);
                wt.index = i;
                pxWeight[i - x1] = wt;
            }
        }

        // Create an y mapping array
        double ratioY = (double) d_height / height;
        double blurLenY = ratioY < 1.0 ? blur / ratioY : blur;
        double blurRangeY = filter.getRange() * blurLenY;

        // The vertically averaged color components of each source column
        BoundingBox[] destX = new BoundingBox[width];
        // Indexed by source column, not by destination column.
        for (int i = 0; i < width; i++) {
            destX[i] = new BoundingBox();
        }

        // The y-contributions of the current scan line
        IndexedValue[] blurStack = new IndexedValue[(int) Math.ceil(blurRangeY) * 2 + 2];
        // Rows in the window number floor(by+R) - ceil(by-R) + 1, which is at most 2*ceil(R) + 1,
        // so this size always holds them. The array is reused for every scan line, and only the
        // first y2 - y1 + 1 entries belong to the current one.
        for (int i = 0; i < blurStack.length; i++) {
            blurStack[i] = new IndexedValue();
        }

        // Scan line at y
        for (int y = destY1; y < destY2; y++) {
            double by = y / ratioY;
            int y1 = Math.max(0, (int) Math.ceil(by - blurRangeY));
            int y2 = Math.min(height - 1, (int) Math.floor(by + blurRangeY));
            for (int i = y1; i <= y2; i++) {
                IndexedValue pyWeight = blurStack[i - y1];
                pyWeight.value = filter.convert((by - i) / blurLenY);
                pyWeight.index = i;
            }

            // Calculate the weighted average of each pixel at the x location
            for (int x = 0; x < width; x++) {
                // Separable filter: this first pass averages vertically for every source column,
                // and the horizontal pass below then combines those columns by index. The fields
                // left, top, right and bottom hold bytes 24, 16, 8 and 0.
                BoundingBox avg = destX[x];
                avg.left = 0.0;
                avg.top = 0.0;
                avg.right = 0.0;
                avg.bottom = 0.0;

                // If all corresponding pixels are identical, we can optimize
                // out the averaging calculations.
                boolean identical = true;
                // Starts from row y1, the first entry in blurStack.
                int lastPixel = pixels[blurStack[0].index * width + x];
                double sum = 0.0;
                for (int i = 0; i < y2 - y1 + 1; i++) {
                    IndexedValue py = blurStack[i];
                    int srcPixel = pixels[py.index * width + x];
                    if (srcPixel != lastPixel)
                        identical = false;
                    avg.left += (srcPixel >> 24 & 0xff) * py.value;
                    avg.top += (srcPixel >> 16 & 0xff) * py.value;
                    avg.right += (srcPixel >> 8 & 0xff) * py.value;
                    avg.bottom += (srcPixel & 0xff) * py.value;
                    sum += py.value;
                }

                // Copying the shared value exactly keeps flat areas exact. Dividing the weighted
                // sum by the weight total can otherwise land just below the true value.
                if (identical) {
                    // If all pixels are the same, there is no need to do averaging. This
                    // helps to avoid rounding error caused by the averaging process.
                    avg.left = lastPixel >> 24 & 0xff;
                    avg.top = lastPixel >> 16 & 0xff;
                    avg.right = lastPixel >> 8 & 0xff;
                    avg.bottom = lastPixel & 0xff;
                } else {
                    // Normalize
                    avg.left /= sum;
                    avg.top /= sum;
                    avg.right /= sum;
                    avg.bottom /= sum;
                }
            }

            // Calculate the weighted average of each pixel at the x location
            for (int x = destX1; x < destX2; x++) {
                double a = 0.0;
                double b = 0.0;
                double g = 0.0;
                double r = 0.0;
                IndexedValue[] pxWeight = blurMapX[x - destX1];
                boolean identical = true;
                BoundingBox lastPixel = destX[pxWeight[0].index];
                double sum = 0.0;
                for (int i = 0; i < pxWeight.length; i++) {
                    IndexedValue wt = pxWeight[i];
                    BoundingBox c = destX[wt.index];
                    // After the first mismatch, the short circuit skips the remaining comparisons.
                    if (identical && ((c.left != lastPixel.left) || (c.top != lastPixel.top) ||
                        (c.right != lastPixel.right) || (c.bottom != lastPixel.bottom)))
                        identical = false;
                    a += c.left * wt.value;
                    b += c.top * wt.value;
                    g += c.right * wt.value;
                    r += c.bottom * wt.value;
                    sum += wt.value;
                }

                double outA;
                double outB;
                double outG;
                double outR;
                if (identical) {
                    outA = lastPixel.left;
                    outB = lastPixel.top;
                    outG = lastPixel.right;
                    outR = lastPixel.bottom;
                } else {
                    // Normalize
                    outA = a / sum;
                    outB = b / sum;
                    outG = g / sum;
                    outR = r / sum;
                }

                // Output the resulting pixel.
                d.pixel(x + d_x, y + d_y, toColorComponent(outA) << 24 | toColorComponent(outB) << 16 |
                    toColorComponent(outG) << 8 | toColorComponent(outR));
            }
        }
    }

    /**
     * Resize the bitmap to a specified image size.
     *
     * @param newWidth width of resized image.
     * @param newHeight height of resized image.
     * @param resizeMethod the resampling filter.
     * @param blurFactor scale factor of the filter range.
     */
    public void resize(int newWidth, int newHeight, int resizeMethod, double blurFactor) {
        // The temporary buffer starts fully transparent (0xff000000), so pixel() blends onto
        // nothing.
        DrawArea d = new DrawArea();
        d.setSize(newWidth, newHeight, 0xff000000);
        copyScaled(d, 0, 0, newWidth, newHeight, resizeMethod, blurFactor);
        // This bitmap takes the new size and buffer.
        setBuffer(d.width, d.height, d.pixels);
    }

    public void resize(int newWidth, int newHeight, int resizeMethod) {
        resize(newWidth, newHeight, resizeMethod, 1.0);
    }

    public void resize(int newWidth, int newHeight) {
        resize(newWidth, newHeight, 1, 1.0);
    }

    /**
     * Get the width of the buffer in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the height of the buffer in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set the current clipping rectangle. Future drawing will not be drawn outside this
     * rectangle. The specified clipping rectangle is clipped to the bitmap.
     *
     * @param x1 left of clipping region in pixel units.
     * @param y1 top of clipping region in pixel units.
     * @param x2 right of clipping region in pixel units.
     * @param y2 bottom of clipping region in pixel units.
     */
    public void setClipRect(int x1, int y1, int x2, int y2) {
        clipLeft = Math.max(0, x1);
        clipTop = Math.max(0, y1);
        clipRight = Math.min(width - 1, x2);
        clipBottom = Math.min(height - 1, y2);
        // Reversed arguments are accepted. The swap keeps left at or below right, and top at or
        // below bottom, which the inclusive loops elsewhere rely on.
        if (clipLeft > clipRight) {
            int t = clipLeft;
            clipLeft = clipRight;
            clipRight = t;
        }
        if (clipTop > clipBottom) {
            int t = clipTop;
            clipTop = clipBottom;
            clipBottom = t;
        }
    }

    /**
     * Fill the area defined by the current clipping rectangle with the specified color.
     * The existing contents will be overwritten.
     *
     * @param color the color to fill with.
     */
    public void setBgColor(int color) {
        int bg = getARGBColor(color);

        // 0xff000000 is fully transparent. Any other color whose top byte is 0xff is resolved per
        // position by getARGBColor(bg, x, y).
        if ((bg != 0xff000000) && ((bg & 0xff000000) == 0xff000000)) {
            //
            // Dithered color - the color of each pixel depends on its position.
            //
            hasAlpha = false;
            for (int y = clipTop; y <= clipBottom; ++y) {
                int endY = y * width;
                for (int x = clipLeft; x <= clipRight; ++x) {
                    pixels[endY + x] = getARGBColor(bg, x, y);
                }
            }
            return;
        }

        //
        // Otherwise, set the pixel buffer directly to this color.
        //
        hasAlpha = ((bg & 0xff000000) != 0);
        for (int y = clipTop; y <= clipBottom; ++y) {
            int endY = y * width;
            for (int x = clipLeft; x <= clipRight; ++x) {
                pixels[endY + x] = bg;
            }
        }
    }

    /**
     * Move the content of the bitmap by the specified shifts. The area not covered by the
     * bitmap after the move will be filled by the specified color.
     *
     * @param shiftX horizontal shift
     * @param shiftY vertical shift
     * @param fillColor the color to fill the uncovered area
     * @param resizeMethod the resampling filter
     * @param blurFactor scale factor of the filter range
     */
    public void move(double shiftX, double shiftY, int fillColor, int resizeMethod, double blurFactor) {
        //
        // The range of destination pixels that get a source pixel
        //
        double negShiftX = -shiftX;
        // Destination column dx takes source column dx - negShiftX, and destination row dy takes
        // source row dy - shiftY. sx..sx2 and sy..sy2 are the destinations whose source lies
        // inside the bitmap. With height 50 and shiftY 4, sy is 4 and sy2 is 49, so rows 0 to 3
        // are left uncovered.
        int sx = Math.max(0, (int) Math.ceil(negShiftX));
        int sx2 = Math.min(width - 1, (int) Math.floor(width - 1 + negShiftX));
        int sy = Math.max(0, (int) Math.ceil(shiftY));
        int sy2 = Math.min(height - 1, (int) Math.floor(height - 1 + shiftY));

        //
        // For integer shifts with a small filter range, copy pixels instead of re-sampling.
        //
        if ((negShiftX == Math.floor(negShiftX)) && (shiftY == Math.floor(shiftY)) && (getFilter(resizeMethod).getRange() * blurFactor <= 1.001)) {
            int i_shiftX = (int) Math.floor(negShiftX);
            int i_shiftY = (int) Math.floor(shiftY);

            //
            // If nothing changed, we can return quickly.
            //
            if ((i_shiftX == 0) && (i_shiftY == 0))
                return;

            // The copy is in place and rows overlap. A downward shift must copy bottom up so that
            // each source row is read before it is overwritten; the reverse holds for an upward
            // shift.
            if (i_shiftY > 0) {
                //
                // The downward shift requires move from bottom up
                //
                for (int dy = sy2; dy >= sy; --dy)
                    System.arraycopy(pixels, (dy - i_shiftY) * width, pixels, dy * width, width);
            } else if (i_shiftY < 0) {
                //
                // The upward shift requires move from top down
                //
                for (int dy = sy; dy <= sy2; ++dy)
                    System.arraycopy(pixels, (dy - i_shiftY) * width, pixels, dy * width, width);
            }
            // The horizontal pass follows the same ordering rule within each covered row.
            for (int dy = sy; dy <= sy2; ++dy) {
                int destB = dy * width;

                if (i_shiftX > 0) {
                    //
                    // The right shift requires move from right to left
                    //
                    for (int dx = sx2; dx >= sx; --dx)
                        pixels[destB + dx] = pixels[destB + dx - i_shiftX];
                } else if (i_shiftX < 0) {
                    //
                    // The left shift requires move from left to right
                    //
                    for (int dx = sx; dx <= sx2; ++dx)
                        pixels[destB + dx] = pixels[destB + dx - i_shiftX];
                }
            }

            //
            // Clear the uncovered areas.
            //
            fillOutside(sx, sx2, sy, sy2, fillColor);
            return;
        }

        //
        // Use re-sampling algorithm instead of copy
        //
        rAffineTransform(1.0, 0.0, -negShiftX, 0.0, 1.0, -shiftY, fillColor, resizeMethod, blurFactor);
    }

    public void move(double shiftX, double shiftY, int fillColor, int resizeMethod) {
        move(shiftX, shiftY, fillColor, resizeMethod, 1.0);
    }

    public void move(double shiftX, double shiftY, int fillColor) {
        move(shiftX, shiftY, fillColor, 1, 1.0);
    }

    public void move(double shiftX, double shiftY) {
        move(shiftX, shiftY, 0x00ffffff, 1, 1.0);
    }

    /**
     * Rotate the bitmap by the specified angle around the specified center. The area not
     * covered by the bitmap after the rotation will be filled by the given color.
     *
     * @param angle the rotation angle in degrees.
     * @param fillColor the color to fill the uncovered area.
     * @param cx the x coordinate of the rotation center. Specify -1 to indicate the
     * horizontal center of the bitmap.
     * @param cy the y coordinate of the rotation center. Specify -1 to indicate the vertical
     * center of the bitmap.
     * @param resizeMethod the resampling filter.
     * @param blurFactor scale factor of the filter range.
     */
    public void rotate(double angle, int fillColor, double cx, double cy, int resizeMethod, double blurFactor) {
        double rem = MathUtil.floatMod(angle, 360.0);

        // move(0, 0) returns at once only on the copy path. With a wide filter it resamples
        // through an identity transform, so the picture can still be blurred.
        if (rem == 0.0) {
            //
            // If the rotation angle is 0, just treat it as a move to nowhere.
            //
            move(0.0, 0.0, fillColor, resizeMethod, blurFactor);
            return;
        }

        if ((getFilter(resizeMethod).getRange() * blurFactor <= 1.001) && ((rem == 180.0) || (rem == 270.0) || (rem == 360.0))) {
            //
            // Try to rotate by rearranging the pixels directly.
            //
            if (rem == 180.0) {
                // Only when both are -1 is the center taken as ((width-1)/2, (height-1)/2). About
                // that point a 180 degree turn is exactly a horizontal plus a vertical flip.
                if ((cx == -1.0) && (cy == -1.0)) {
                    //
                    // Rotated around center. We can just do horizontal and vertical flips.
                    //
                    hFlip();
                    vFlip();
                    return;
                }

                //
                // The rotation center must be aligned with a pixel boundary or pixel middle.
                // Otherwise, the general algorithm below is used.
                //
                double x2 = 2.0 * cx;
                // Doubled centers must be whole numbers, so that each mirrored pixel 2c - x is an
                // integer index. A center of 4.5 passes (9.0), while 4.25 falls through to
                // resampling.
                double y2 = 2.0 * cy;
                if ((Math.floor(x2) == x2) && (Math.floor(y2) == y2)) {
                    // The region symmetric around the rotation center
                    int halfHeight = Math.min((int) Math.ceil(height - 1 - cy), (int) Math.ceil(cy));
                    // halfHeight is the distance to the nearer edge, so yup..ydown is symmetric
                    // about cy and inside the bitmap. With height 10 and cy = 3 it is 3, giving
                    // rows 0 to 6.
                    int yup = Math.max((int) Math.floor(cy - halfHeight), 0);
                    int ydown = Math.min(height - 1, (int) Math.floor(cy + halfHeight));
                    int halfWidth = Math.min((int) Math.ceil(width - 1 - cx), (int) Math.ceil(cx));
                    int xleft = Math.max((int) Math.floor(cx - halfWidth), 0);
                    int xright = Math.min(width - 1, (int) Math.floor(cx + halfWidth));

                    // Pixels outside the symmetric region have no source inside the bitmap, so
                    // they get the fill color first.
                    fillOutside(xleft, xright, yup, ydown, fillColor);

                    // Swap the left and right pixels
                    for (int y1 = yup; y1 <= ydown; y1++) {
                        // Swapping columns within each row, then swapping whole rows, maps (x, y)
                        // to (2cx - x, 2cy - y).
                        int pa = y1 * width + xleft;
                        for (int pb = y1 * width + xright; pb > pa; pb--, pa++) {
                            int dummy = pixels[pa];
                            pixels[pa] = pixels[pb];
                            pixels[pb] = dummy;
                        }
                    }

                    //
                    // Swap entire rows
                    //
                    int[] copy = new int[width];
                    for (; yup < ydown; yup++, ydown--) {
                        System.arraycopy(pixels, yup * width, copy, 0, width);
                        System.arraycopy(pixels, ydown * width, pixels, yup * width, width);
                        System.arraycopy(copy, 0, pixels, ydown * width, width);
                    }
                    return;
                }
            } else if (rem == 90.0) {
                int[] result = new int[width * height];
                Arrays.fill(result, fillColor);

                boolean centered = (cx == -1.0) || (cy == -1.0);
                if (cx == -1.0)
                    cx = (width - 1) / 2.0;
                if (cy == -1.0)
                    cy = (height - 1) / 2.0;
                // The int casts test whether cx + cy and cy - cx are whole numbers, so that the
                // index arithmetic below stays integral. A centered request skips the test.
                int ia = (int) (cx + cy);
                int ib = (int) (cy - cx);
                if (centered || ((ia == cx + cy) && (ib == cy - cx))) {
                    int x1 = Math.max(-ib, 0);
                    int x2 = Math.min(height - 1 - ib, width - 1);
                    int y1 = Math.max(ia - width - 1, 0);
                    int y2 = Math.max(ia, height - 1);
                    for (int y = y1; y <= y2; y++) {
                        int destY = y * width;
                        for (int x = x1; x <= x2; x++) {
                            // Destination (x, y) takes source column ia - y and row x + ib, with
                            // ia = cx + cy and ib = cy - cx. For a centered 5x5 bitmap, cx = cy =
                            // 2, ia = 4, ib = 0, so destination (0, 0) comes from column 4 of row
                            // 0. Width and height are kept, so a non-square bitmap loses what
                            // falls outside.
                            result[destY + x] = pixels[(x + ib) * width + ia - y];
                        }
                    }
                    pixels = result;
                    return;
                }
            } else if (rem == 270.0) {
                int[] result = new int[width * height];
                Arrays.fill(result, fillColor);

                boolean centered = (cx == -1.0) || (cy == -1.0);
                if (cx == -1.0)
                    cx = (width - 1) / 2.0;
                if (cy == -1.0)
                    cy = (height - 1) / 2.0;
                int ia = (int) (cx - cy);
                int ib = (int) (cx + cy);
                if (centered || ((ia == cx + cy) && (ib == cy - cx))) {
                    int x1 = Math.max(ib - height + 1, 0);
                    int x2 = Math.min(ib, width - 1);
                    int y1 = Math.max(-ia, 0);
                    int y2 = Math.min(width - 1 - ia, height - 1);
                    for (int y = y1; y <= y2; y++) {
                        int destY = y * width;
                        for (int x = x1; x <= x2; x++) {
                            // Destination (x, y) takes source column ia + y and row ib - x. For a
                            // centered 5x5 bitmap, ia = 0 and ib = 4, so destination (0, 0) comes
                            // from column 0 of row 4.
                            result[destY + x] = pixels[(ib - x) * width + ia + y];
                        }
                    }
                    pixels = result;
                    return;
                }
            }
        }

        //
        // If the rotation center is not defined, we pick the center of the image.
        //
        if (cx == -1.0)
            cx = (width - 1) / 2.0;
        if (cy == -1.0)
            cy = (height - 1) / 2.0;

        //
        // Rotate using the affine transformation:
        //
        //   cos(theta)   -sin(theta)   tx
        //   sin(theta)   cos(theta)    ty
        //
        // where
        //   tx = -cx * cos(theta) + cy * sin(theta) + cx
        //   ty = -cx * sin(theta) - cy * cos(theta) + cy
        //
        double theta = Math.toRadians(rem);
        // The translation keeps (cx, cy) fixed: cx*c - cy*s + tx equals cx, and likewise for y.
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        rAffineTransform(c, -s, -cx * c + cy * s + cx, s, c, -cx * s - cy * c + cy, fillColor, resizeMethod, blurFactor);
    }

    public void rotate(double angle, int fillColor, double cx, double cy, int resizeMethod) {
        rotate(angle, fillColor, cx, cy, resizeMethod, 1.0);
    }

    public void rotate(double angle, int fillColor, double cx, double cy) {
        rotate(angle, fillColor, cx, cy, 1, 1.0);
    }

    public void rotate(double angle, int fillColor, double cx) {
        rotate(angle, fillColor, cx, -1.0, 1, 1.0);
    }

    public void rotate(double angle, int fillColor) {
        rotate(angle, fillColor, -1.0, -1.0, 1, 1.0);
    }

    public void rotate(double angle) {
        rotate(angle, 0x00ffffff, -1.0, -1.0, 1, 1.0);
    }

    /**
     * Flip the bitmap horizontally.
     */
    public void hFlip() {
        // Swaps pairs from both ends toward the middle; in an odd width the middle pixel stays.
        for (int y = 0; y < height; ++y) {
            int toX = y * width;
            for (int fromX = toX + width - 1; fromX > toX; fromX--, toX++) {
                int dest = pixels[toX];
                pixels[toX] = pixels[fromX];
                pixels[fromX] = dest;
            }
        }
    }

    /**
     * Flips the bitmap vertically.
     */
    public void vFlip() {
        // Swaps row pairs through a one-row buffer; in an odd height the middle row stays.
        int y2 = height - 1;
        int[] copy = new int[width];
        for (int y = 0; y < y2; y++, y2--) {
            System.arraycopy(pixels, y * width, copy, 0, width);
            System.arraycopy(pixels, y2 * width, pixels, y * width, width);
            System.arraycopy(copy, 0, pixels, y2 * width, width);
        }
    }

    /**
     * Draws this bitmap onto another bitmap.
     *
     * @param b the bitmap to draw on.
     * @param x x offset (pixel units) where the picture is to be drawn.
     * @param y y offset (pixel units) where the picture is to be drawn.
     * @param align alignment position of the picture with respect to (x, y).
     * @param destWidth width of the resized picture to draw; -1 means the
     * same as the width of this bitmap.
     * @param destHeight height of the resized picture to draw; -1 means the
     * same as the height of this bitmap.
     * @param resizeMethod the resampling filter.
     * @param blurFactor scale factor of the filter range.
     */
    public void clone(DrawArea b, int x, int y, int align, int destWidth, int destHeight, int resizeMethod, double blurFactor) {
        // Only -1 means the source size here; other negative sizes reach copyScaled, which also
        // treats them as the source size.
        if (destWidth == -1)
            destWidth = width;
        if (destHeight == -1)
            destHeight = height;
        // The align offsets are subtracted so that (x, y) is the alignment point of the resized
        // picture.
        copyScaled(b, x - alignOffset(destWidth, align), y - alignOffsetV(destHeight, align), destWidth, destHeight, resizeMethod, blurFactor);
    }

    public void clone(DrawArea b, int x, int y, int align, int destWidth, int destHeight, int resizeMethod) {
        clone(b, x, y, align, destWidth, destHeight, resizeMethod, 1.0);
    }

    public void clone(DrawArea b, int x, int y, int align, int destWidth, int destHeight) {
        clone(b, x, y, align, destWidth, destHeight, 1, 1.0);
    }

    public void clone(DrawArea b, int x, int y, int align, int destWidth) {
        clone(b, x, y, align, destWidth, -1, 1, 1.0);
    }

    public void clone(DrawArea b, int x, int y, int align) {
        clone(b, x, y, align, -1, -1, 1, 1.0);
    }

    /**
     * Draw a pixel to the bitmap, blending it with the existing pixel. Pixels outside the
     * clipping rectangle and transparent colors are not drawn.
     *
     * @param x the x coordinate of the pixel to set.
     * @param y the y coordinate of the pixel to set.
     * @param color the color of the pixel.
     */
    public void pixel(int x, int y, int color) {
        // The clip test comes first, and the transparent test runs on the color after
        // getARGBColor.
        if ((x < clipLeft) || (x > clipRight) || (y < clipTop) || (y > clipBottom))
            return;
        if ((color = getARGBColor(color)) == 0xff000000)
            return;
        int index = y * width + x;
        pixels[index] = blend(pixels[index], color, x, y);
    }

    void blendPixel(int x, int y, int color, double alpha) {
        //
        // Check if x and y are within clipping rectangle
        //
        if ((x < clipLeft) || (x > clipRight) || (y < clipTop) || (y > clipBottom))
            return;

        //
        // With anti-alias, we need to blend the pixel with the coverage
        //
        if (antiAlias) {
            int bg = getARGBColor(color, x, y);
            // Coverage is quantized to sixteenths and scales the color's opacity (255 minus the
            // top byte). The multiply comes before the integer divide. For an opaque color with
            // alpha 0.3: round(4.8) = 5, 255 * 5 / 16 = 79, so a = 176. When a reaches 255 nothing
            // is visible and the pixel is skipped.
            int a = 255 - (255 - (bg >> 24 & 0xff)) * (int) Math.round(alpha * 16.0) / 16;
            if (a < 255)
                pixel(x, y, a << 24 | (bg & 0xffffff));
        } else if (alpha >= 0.5) {
            pixel(x, y, color);
        }
    }

    /**
     * Get the color of the specific pixel of the bitmap.
     *
     * @param x X coordinate of the pixel.
     * @param y Y coordinate of the pixel.
     *
     * @return The color of the pixel. If the pixel is outside the bitmap, -1 is returned.
     */
    public int getPixel(int x, int y) {
        // -1 is 0xffffffff, which is also a storable pixel value, so callers cannot tell "outside"
        // from that color.
        if ((x >= 0) && (x < width) && (y >= 0) && (y < height))
            return pixels[y * width + x];
        else
            return -1;
    }

    //
    // Get a smoothed pixel using a filter
    //
    int sampleFiltered(double inX, double inY, int filterType, double ratioX, double ratioY) {
        //
        // Calculate the source x1 and x2 that contribute to the output pixel
        //
        ValueMapper b = getFilter(filterType);
        // The filter is scaled by ratioX and ratioY. A footprint lying wholly outside returns
        // transparent: with width 100, inX 105 and range 2, x1 is 103.
        double blurRangeX = b.getRange() * ratioX;
        int x1 = (int) Math.ceil(inX - blurRangeX);
        if (x1 >= width)
            return 0xff000000;
        int x2 = (int) Math.floor(inX + blurRangeX);
        if (x2 < 0)
            return 0xff000000;

        //
        // Calculate the source y1 and y2 that contribute to the output pixel
        //
        double blurRangeY = b.getRange() * ratioY;
        int y1 = (int) Math.ceil(inY - blurRangeY);
        if (y1 >= height)
            return 0xff000000;
        int y2 = (int) Math.floor(inY + blurRangeY);
        if (y2 < 0)
            return 0xff000000;

        //
        // Optimization - If x1, y1, x2, y2 are all within range, and all source pixels
        // contain the same color, we can optimize out the averaging calculation.
        //
        boolean inside = (x1 >= 0) && (x2 < width - 1) && (y1 >= 0) && (y2 < height);
        // A single color under the whole footprint is returned unchanged, skipping the averaging.
        if (inside) {
            boolean sameSource = true;
            int firstPixel = pixels[y1 * width + x1];
            for (int sy = y1; sameSource && (sy <= y2); sy++) {
                int sourceY = sy * width;
                for (int sx = x1; sx <= x2; sx++) {
                    if (pixels[sourceY + sx] != firstPixel) {
                        sameSource = false;
                        break;
                    }
                }
            }

            if (sameSource)
                return firstPixel;
        }

        //
        // Precompute the ywt (y-contributions) array
        //
        double[] ywt = new double[y2 - y1 + 1];
        // Row weights are the same for every column, so they are computed once.
        for (int sy = y1; sy <= y2; sy++) {
            ywt[sy - y1] = b.convert((inY - sy) / ratioY);
        }

        //
        // Average all contributing source pixels. Source pixels outside the bitmap count
        // as transparent.
        //
        double a = 0.0;
        double bVal = 0.0;
        double g = 0.0;
        double r = 0.0;
        double sumA = 0.0;
        double sumRGB = 0.0;
        for (int sx = x1; sx <= x2; sx++) {
            double xwt = b.convert((inX - sx) / ratioX);
            for (int sy = y1; sy <= y2; sy++) {
                double wt = xwt * ywt[sy - y1];

                // Positions outside the bitmap count as transparent; when the whole footprint is
                // inside, the bounds test is skipped.
                int src = !inside && (!MathUtil.isBetween(0, sy, height - 1) || !MathUtil.isBetween(0, sx, width - 1)) ? 0xff000000 : pixels[sy * width + sx];

                // Each sample's color is weighted by its opacity (255 minus the top byte), so
                // fully transparent samples add to alpha but not to color. With two equal-weight
                // samples, opaque red and fully transparent, alpha comes out 127.5 and the color
                // stays pure red instead of half-dark red.
                double wtrgb = (255 - (src >> 24 & 0xff)) * wt;

                a += (src >> 24 & 0xff) * wt;
                bVal += (src >> 16 & 0xff) * wtrgb;
                g += (src >> 8 & 0xff) * wtrgb;
                r += (src & 0xff) * wtrgb;

                sumA += wt;
                sumRGB += wtrgb;
            }
        }

        //
        // Normalize. The color components and alpha are calculated separately.
        //
        bVal /= sumRGB;
        // When every weighted sample is fully transparent, sumRGB is 0 and the color components
        // become NaN; with nonzero weights alpha is then 255, so the transparent return below is
        // taken and the NaN values are never used.
        g /= sumRGB;
        r /= sumRGB;
        // Alpha of 254.5 or more would round to 255, so the canonical transparent value is
        // returned, whatever the color components hold.
        double alpha = a / sumA;

        //
        // Return resulting color
        //
        if (alpha >= 254.5)
            return 0xff000000;
        else
            return (toColorComponent(alpha) << 24) | (toColorComponent(bVal) << 16) | (toColorComponent(g) << 8) | toColorComponent(r);
    }

    /**
     * Draw a horizontal line to the bitmap. Drawing will be clipped to the current
     * clipping region.
     *
     * @param x1 one end-point of the horizontal line.
     * @param x2 the other end-point of the horizontal line.
     * @param y y-coordinate of the horizontal line.
     * @param color color of the line.
     */
    public void hline(int x1, int x2, int y, int color) {
        int brush = getARGBColor(color);
        // Draw the pixels if they are visible. Transparent colors are not drawn.
        if ((y >= clipTop) && (y <= clipBottom) && (brush != 0xff000000)) {
            // Endpoints may come in either order.
            if (x1 > x2) {
                int t = x1;
                x1 = x2;
                x2 = t;
            }
            // The span is clipped to the clip rectangle; nothing is drawn when it becomes empty.
            int c1 = Math.max(x1, clipLeft);
            int c2 = Math.min(x2, clipRight);
            if (c1 <= c2)
                fillRow(c1, c2, y, brush);
        }
    }

    /**
     * Draw a vertical line to the bitmap. Drawing will be clipped to the current clipping
     * region.
     *
     * @param y1 one end-point of the vertical line.
     * @param y2 the other end-point of the vertical line.
     * @param x the x-coordinate of the vertical line.
     * @param color color of the line.
     */
    public void vline(int y1, int y2, int x, int color) {
        int brush = getARGBColor(color);
        // Draw the pixels if they are visible. Transparent colors are not drawn.
        if ((x >= clipLeft) && (x <= clipRight) && (brush != 0xff000000)) {
            if (y1 > y2) {
                int t = y1;
                y1 = y2;
                y2 = t;
            }
            int c1 = Math.max(y1, clipTop);
            int c2 = Math.min(y2, clipBottom);
            if (c1 <= c2)
                fillColumn(c1, c2, x, brush);
        }
    }

    //
    // Forget the last line segment, so the next segment does not join it
    //
    void resetLine() {
        // A sentinel: the join test compares dataMinX with the next start point, so no cap is
        // drawn unless that start is at x = 1.7E308.
        dataMinX = 1.7E308;
    }

    //
    // Draw a line segment, with a round cap where it continues the last segment
    //
    void lineSegment(double x1, double y1, double x2, double y2, int brush, int lineWidth) {
        // Transparent colors and non-positive widths are not drawn.
        brush = getARGBColor(brush);
        // Nothing is drawn, and the last segment is not updated, for a transparent color or a
        // width of zero or less.
        if ((brush == 0xff000000) || (lineWidth <= 0))
            return;

        line(x1, y1, x2, y2, brush, lineWidth);

        //
        // Adjust for non-antialias.
        //
        if (!antiAlias) {
            // Without anti-aliasing, the join test compares rounded coordinates, so ends at 10.4
            // and 9.6 both become 10 and count as joined.
            x1 = (int) Math.round(x1);
            y1 = (int) Math.round(y1);
            x2 = (int) Math.round(x2);
            y2 = (int) Math.round(y2);
        }

        //
        // If this segment starts where the last one ended and has the same width, draw a
        // round cap.
        //
        if ((dataMinX == x1) && (dataMinY == y1) && (lineWidth == lastWidth) && (lineWidth > 1)) {
            // Caps are drawn only for joins with the same width and a width above 1.
            drawCap(x2, y2, brush, lineWidth);
        }

        //
        // Remember the line segment
        //
        dataMaxX = x1;
        // Updated after the join test, which needs the previous segment's values.
        dataMaxY = y1;
        dataMinX = x2;
        dataMinY = y2;
        lastWidth = lineWidth;
    }

    // Fills the corner at the end of the previous segment when a new segment toward (x, y) continues from it.
    private void drawCap(double x, double y, int col, int width) {
        // Direction of the previous segment, snapped to its dominant axis; a zero-length segment
        // counts as +x.
        double nx = dataMinX - dataMaxX;
        double ny = dataMinY - dataMaxY;
        if (nx == 0 && ny == 0)
            nx = 1;
        if (Math.abs(nx) >= Math.abs(ny))
            ny = 0;
        else
            nx = 0;
        double prevdx = x - dataMinX;
        double prevdy = y - dataMinY;
        if (prevdx == 0 && prevdy == 0)
            prevdx = 1;
        if (Math.abs(prevdx) >= Math.abs(prevdy))
            prevdy = 0;
        else
            prevdx = 0;
        // Both segments on the same axis form no corner to fill.
        if (ny == 0 && prevdy == 0)
            return;
        if (nx == 0 && prevdx == 0)
            return;
        // The cross product's sign tells which side of the corner is outer; width 4 gives a half
        // width of 2 on one side and 1 on the other, width 1 gives 0 and no cap.
        double halfWidth = (nx * prevdy - ny * prevdx > 0) ?
                (double)(width / 2) : (double)((width - 1) / 2);
        if (halfWidth == 0)
            return;
        int sdx = MathUtil.sign(nx - prevdx);
        int sdy = MathUtil.sign(ny - prevdy);
        // Raises partial alpha for the cap's first row and column: alpha 64 becomes 16 * 8 = 128,
        // and 255 stays 255.
        int col2 = (int)(16.0 *
                Math.sqrt(((double)((col >> 24) & 255))))
                << 24 | (col & 16777215);
        int ax = (int)Math.round(dataMinX);
        int ay = (int)Math.round(dataMinY);
        // Sub-pixel distance of the true corner from its rounded pixel along the step directions,
        // e.g. dataMinX = 10.3 with sdx = 1 adds 0.3.
        double offset = (dataMinX - ax) * sdx + (dataMinY - ay) * sdy;
        for (int dy = 0; dy <= halfWidth; dy++) {
            int y1 = ay + dy * sdy;
            double w = halfWidth - dy + offset;
            if (!(w < 0)) {
                int prevcol = col2;
                int prevcol2 = ((dy == 0)) ? col2 : col;
                int windex = (int)Math.floor(w);
                for (int dx = 0; dx <= windex; dx++) {
                    pixel(ax + dx * sdx, y1, prevcol);
                    prevcol = prevcol2;
                }
                // The pixel past the last full one gets fractional coverage w - windex.
                blendPixel(ax + (windex + 1) * sdx, y1,
                        prevcol, w - windex);
            }
        }
    }

    /**
     * Draw a line from (x0,y0) to (x1,y1).
     * @param x0 x coordinate of the starting point
     * @param y0 y coordinate of the starting point
     * @param x1 x coordinate of the ending point
     * @param y1 y coordinate of the ending point
     * @param color color of the line
     * @param width the line width
     */
    public void line(double x0, double y0, double x1, double y1, int color, int width) {
        int col = getARGBColor(color);
        if (col != 0xff000000 && width > 0) {
            // Caps the width at the larger canvas dimension.
            int lw = Math.min(width, Math.max(this.width, this.height));
            // Quick reject: both endpoints lie past the same edge.
            if ((x0 < 0 && x1 < 0) || (x0 > this.width - 1 && x1 > this.width - 1))
                return;
            if ((y0 < 0 && y1 < 0) || (y0 > this.height - 1 && y1 > this.height - 1))
                return;
            // Only exact 45-degree lines with integral x0, x1 and y0 take the aliased path; y1 is
            // then integral too. Horizontal and vertical lines fail the first test and are
            // antialiased.
            if (antiAlias && ((Math.abs(x0 - x1) != Math.abs(y0 - y1)) || (x0 != Math.floor(x0)) || (x1 != Math.floor(x1)) || (y0 != Math.floor(y0))))
                drawAntialiasedLine(x0, y0, x1, y1, col, lw);
            else
                drawAliasedLine((int) Math.round(x0), (int) Math.round(y0), (int) Math.round(x1), (int) Math.round(y1), col, lw);
        }
    }

    /**
     * Draw a line from (x0,y0) to (x1,y1).
     * @param x0 x coordinate of the starting point
     * @param y0 y coordinate of the starting point
     * @param x1 x coordinate of the ending point
     * @param y1 y coordinate of the ending point
     * @param color color of the line
     */
    public void line(double x0, double y0, double x1, double y1, int color) {
        line(x0, y0, x1, y1, color, 1);
    }

    private void drawAliasedLine(int x0, int y0, int x1, int y1, int col, int w) {
        int dx = x0 > x1 ? (x0 - x1) : (x1 - x0);
        int dy = y0 > y1 ? (y0 - y1) : (y1 - y0);
        // Steep lines swap x and y so x is always the major axis; maxx and maxy below follow that
        // swap.
        boolean steep = dy > dx;

        if (steep) {
            { int tmp = x0; x0 = y0; y0 = tmp; }
            { int tmp = x1; x1 = y1; y1 = tmp; }
            { int tmp = dx; dx = dy; dy = tmp; }
        }

        boolean reversed = false;
        // Endpoints are swapped so x0 <= x1; reversed remembers the caller's direction.
        if (x0 > x1) {
            { int tmp = x0; x0 = x1; x1 = tmp; }
            { int tmp = y0; y0 = y1; y1 = tmp; }
            reversed = true;
        }

        int ystep = (y1 > y0) ? 1 : -1;
        // The start point before clipping, kept so the decision variable below can be offset by
        // the distance clipping skipped.
        int origx = x0, origy = y0;
        int maxx = steep ? (height - 1) : (width - 1);
        int maxy = steep ? (width - 1) : (height - 1);

        // Each endpoint is clipped edge by edge; an intersection is taken only if it lands inside
        // the other axis, otherwise a later test may still clip it.
        if (y1 < 0) {
            int x = (x0 + (int) Math.round((y0 * dx) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x1 = x;
                y1 = 0;
            }
        }

        if (y1 > maxy) {
            int x = (x0 + (int) Math.round(((maxy - y0) * dx) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x1 = x;
                y1 = maxy;
            }
        }

        if (x1 > maxx) {
            int y = (y0 + (int) Math.round(((maxx - x0) * dy * ystep) / (double) dx));
            if (MathUtil.isBetween(0, y, maxy)) {
                x1 = maxx;
                y1 = y;
            }
        }

        if (y0 < 0) {
            int x = (x0 - (int) Math.round((y0 * dx * ystep) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x0 = x;
                y0 = 0;
            }
        }

        if (y0 > maxy) {
            int x = (x0 + (int) Math.round(((y0 - maxy) * dx) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x0 = x;
                y0 = maxy;
            }
        }

        if (x0 < 0) {
            int y = (y0 - (int) Math.round((x0 * dy * ystep) / (double) dx));
            if (MathUtil.isBetween(0, y, maxy)) {
                x0 = 0;
                y0 = y;
            }
        }

        // Any coordinate still outside after clipping means the line misses the canvas and nothing
        // is drawn.
        if (!(MathUtil.isBetween(0, x0, maxx) && MathUtil.isBetween(0, x1, maxx) &&
                MathUtil.isBetween(0, y0, maxy) && MathUtil.isBetween(0, y1, maxy)))
            return;

        // Splits the width around the center pixel: w = 4 gives w1 = 1, w2 = 2 and a span of w2 +
        // w1 + 1 = 4 pixels; w = 1 gives a single pixel.
        int w1 = (w - 1) / 2, w2 = w - 1 - w1;
        // Swapping for steep or reversed lines keeps the extra pixel of an even width on a
        // consistent side whichever way the line runs.
        if (steep ^ reversed) {
            { int tmp = w1; w1 = w2; w2 = tmp; }
        }

        LineStroke stroke = new LineStroke(w2, w1, steep);

        int dx2 = 2 * dy;
        int dxy = 2 * (dy - dx);

        if (!reversed) {
            // Bresenham decision value measured from the unclipped start (origx, origy), so a
            // clipped line keeps the pixels of the full line; without clipping it reduces to the
            // usual 2*dy - dx.
            int D = 2 * ((x0 - origx) * dy + (origy - y0) * ystep * dx + dy) - dx;
            stroke.drawSpan(this, x0, y0, col);
            while (x0 < x1) {
                ++x0;
                if (D < 0)
                    D += dx2;
                else {
                    y0 += ystep;
                    D += dxy;
                }
                stroke.drawSpan(this, x0, y0, col);
            }
        } else {
            // Reversed lines are walked from x1 (the caller's start point) back toward x0, with D
            // still computed relative to the unclipped left end.
            int D = 2 * ((x1 - origx) * dy + (origy - y1) * ystep * dx + dy) - dx;
            stroke.drawSpan(this, x1, y1, col);
            while (x0 < x1) {
                --x1;
                if (D - dxy < dx2) {
                    D -= dxy;
                    y1 -= ystep;
                } else
                    D -= dx2;
                stroke.drawSpan(this, x1, y1, col);
            }
        }
    }

    void drawAntialiasedLine(double x0, double y0, double x1, double y1, int col, int w) {
        double dx = x0 > x1 ? (x0 - x1) : (x1 - x0);
        double dy = y0 > y1 ? (y0 - y1) : (y1 - y0);
        boolean steep = dy > dx;

        if (steep) {
            double tmp = x0; x0 = y0; y0 = tmp;
            tmp = x1; x1 = y1; y1 = tmp;
            tmp = dx; dx = dy; dy = tmp;
        }

        boolean reversed = false;
        if (x0 > x1) {
            { double tmp = x0; x0 = x1; x1 = tmp; }
            { double tmp = y0; y0 = y1; y1 = tmp; }
            reversed = true;
        }

        int ystep = (y1 > y0) ? 1 : -1;
        double maxx = steep ? (height - 1) : (width - 1);
        double maxy = steep ? (width - 1) : (height - 1);

        if (y1 < 0) {
            double x = (x0 + y0 * dx / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x1 = x;
                y1 = 0;
            }
        }

        if (y1 > maxy) {
            double x = (x0 + (maxy - y0) * dx / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x1 = x;
                y1 = maxy;
            }
        }

        if (x1 > maxx) {
            double y = (y0 + (maxx - x0) * dy * ystep / dx);
            if (MathUtil.isBetweenDouble(0, y, maxy)) {
                x1 = maxx;
                y1 = y;
            }
        }

        if (y0 < 0) {
            double x = (x0 - y0 * dx * ystep / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x0 = x;
                y0 = 0;
            }
        }

        if (y0 > maxy) {
            double x = (x0 + (y0 - maxy) * dx / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x0 = x;
                y0 = maxy;
            }
        }

        if (x0 < 0) {
            double y = (y0 - x0 * dy * ystep / dx);
            if (MathUtil.isBetweenDouble(0, y, maxy)) {
                x0 = 0;
                y0 = y;
            }
        }

        if (!(MathUtil.isBetweenDouble(0, x0, maxx) && MathUtil.isBetweenDouble(0, x1, maxx) &&
                MathUtil.isBetweenDouble(0, y0, maxy) && MathUtil.isBetweenDouble(0, y1, maxy)))
            return;

        // A zero-length line would make M divide by zero; dx = 1 treats it as one pixel along x.
        if (0 == dx && 0 == dy)
            dx = 1;
        double dx3 = 2 * dy;
        double dxy = 2 * (dy - dx);

        // Scales the decision variable into distance from the ideal line: dx = 3, dy = 4 gives
        // length 5 and M = 0.1.
        double M = 1.0 / (2 * Math.sqrt(dx * dx + dy * dy));
        double D = dx - dx3;

        int w1 = (w - 1) / 2, w2 = w - 1 - w1;
        if (steep ^ reversed) {
            { int tmp = w1; w1 = w2; w2 = tmp; }
        }

        AALineStroke stroke = new AALineStroke(w2, w1, steep, ystep * 2.0 * dx * M);

        int x0int = (int) Math.round(x0);
        int y0int = (int) Math.round(y0);
        int x1int = (int) Math.round(x1);
        int y1int = (int) Math.round(y1);

        if (!reversed) {
            // Uses the real start (x0, y0) against its rounded pixel, so sub-pixel endpoints shift
            // the coverage.
            double dm = 2 * ((x0int - x0) * dy + (y0 - y0int) * ystep * dx + dy) - dx;
            int x1intm1 = x1int;
            // The last argument is true only for the first and last pixels of the walk.
            stroke.drawStroke(this, x0int, y0int, col,
                    M * (dm + D), true);
            while (x0int < x1int) {
                x0int = x0int + 1;
                if (dm < 0)
                    dm += dx3;
                else {
                    y0int += ystep;
                    dm += dxy;
                }
                stroke.drawStroke(this, x0int, y0int, col,
                    M * (dm + D), x0int == x1intm1);
            }
        } else {
            double dm = 2 * ((x1int - x0) * dy + (y0 - y1int) * ystep * dx + dy) - dx;
            stroke.drawStroke(this, x1int, y1int, col,
                    M * (dm + D), true);
            while (x0int < x1int) {
                x1int = x1int - 1;
                if (dm - dxy < dx3) {
                    dm -= dxy;
                    y1int -= ystep;
                } else
                    dm -= dx3;
                stroke.drawStroke(this, x1int, y1int, col,
                    M * (dm + D), x0int == x1int);
            }
        }
    }

    /**
     * Draw an arc.
     * @param x x coordinate of the ellipse centered at the arc
     * @param y y coordinate of the ellipse centered at the arc
     * @param a x radius of the ellipse
     * @param b y radius of the ellipse
     * @param startAngle starting angle of the arc (in degrees)
     * @param endAngle ending angle of the arc (in degrees)
     * @param color the color of the arc
     */
    public void arc(int x, int y, int a, int b, double startAngle, double endAngle, int color) {
        int col = getARGBColor(color);
        // Skips arcs with non-positive radii, a bounding box fully off the canvas, or the no-draw
        // color.
        if (a > 0 && b > 0 && x + a >= 0 && y + b >= 0 && x - a < width && y - b < height && col != 0xff000000) {
            startAngle = MathUtil.floatMod(startAngle, 360.0);
            endAngle = MathUtil.floatMod(endAngle, 360.0);
            if (antiAlias)
                drawAAEllipseArc(x, y, a, b, startAngle,
                    endAngle, col);
            else
                drawEllipseArc(x, y, a, b, startAngle, endAngle,
                    col);
        }
    }

    private void drawEllipseArc(int cx, int cy, int a, int b, double sangle, double langle, int col) {
        Edge.Range[] ranges = getRangesA(a, b);
        XYPoint p1 = ellipsePoint(ranges, a, b, sangle);
        XYPoint p2 = ellipsePoint(ranges, a, b, langle);
        int sx = p1.x;
        int sy = p1.y;
        int lx = p2.x;
        int ly = p2.y;
        EllipseEdge edge = new EllipseEdge();

        // Angles put 0 degrees at (0, b) and 180 degrees at (0, -b), as the sin/cos use in the
        // antialiased version shows. Arcs are split at those two points so each piece stays in one
        // half of the ellipse, and a wrapping arc (sangle > langle) passes through (0, b).
        if (sangle <= langle) {
            if (langle <= 180.0 || sangle >= 180.0)
                edge.init(cx, cy, ranges, sx, sy, lx, ly, col).draw3(
                    this);
            else {
                edge.init(cx, cy, ranges, sx, sy, 0, -b, col).draw3(this);
                edge.init(cx, cy, ranges, 0, -b, lx, ly, col).draw3(this);
            }
        } else if (sangle < 180.0) {
            edge.init(cx, cy, ranges, sx, sy, 0, -b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, -b, 0, b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, b, lx, ly, col).draw3(this);
        } else if (langle > 180.0) {
            edge.init(cx, cy, ranges, sx, sy, 0, b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, b, 0, -b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, -b, lx, ly, col).draw3(this);
        } else {
            edge.init(cx, cy, ranges, sx, sy, 0, b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, b, lx, ly, col).draw3(this);
        }
        pixel(lx, ly, col);
    }

    private void drawAAEllipseArc(int cx, int cy, int a, int b, double sangle, double langle, int col) {
        double rsangle = Math.toRadians(sangle);
        double rlangle = Math.toRadians(langle);
        double sx = a * Math.sin(rsangle);
        double sy = b * Math.cos(rsangle);
        double lx = a * Math.sin(rlangle);
        double ly = b * Math.cos(rlangle);

        // Snaps rounding residue to the axis: a = 100 at 180 degrees gives sin about 1.2e-14,
        // which becomes 0.
        sx = (Math.abs(sx) < .01) ? 0 : sx;
        sy = (Math.abs(sy) < .01) ? 0 : sy;
        lx = (Math.abs(lx) < .01) ? 0 : lx;
        ly = (Math.abs(ly) < .01) ? 0 : ly;

        AAEllipseEdge edge = new AAEllipseEdge();
        if (sangle <= langle) {
            if (langle <= 180.0 || sangle >= 180.0)
                edge.setup(cx, cy, a, b, sx, sy, lx, ly, col).draw2(
                    this);
            else {
                edge.setup(cx, cy, a, b, sx, sy, 0, -b, col).draw2(this);
                edge.setup(cx, cy, a, b, 0, -b, lx, ly, col).draw2(this);
            }
        } else if (sangle < 180.0) {
            edge.setup(cx, cy, a, b, sx, sy, 0, -b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, -b, 0, b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, b, lx, ly, col).draw2(this);
        } else if (langle > 180.0) {
            edge.setup(cx, cy, a, b, sx, sy, 0, b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, b, 0, -b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, -b, lx, ly, col).draw2(this);
        } else if (langle > 0) {
            edge.setup(cx, cy, a, b, sx, sy, 0, b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, b, lx, ly, col).draw2(this);
        } else
            edge.setup(cx, cy, a, b, sx, sy, 0, b, col).draw2(this);
    }

    public void rect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor, int flags) {
        drawGradientRect(x1, y1, x2, y2, 0, 0, 0, 0, edgeColor, fillColor, flags);
    }

    public void rect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor) {
        // Flags 0 gives a plain rectangle with no gradient, shadow or bevel.
        rect(x1, y1, x2, y2, edgeColor, fillColor, 0);
    }

    // name1x, name1y, name2x, name2y: two opposite corners
    // ulx, urx, llx, lrx: corner radii
    // edgeColor1: edge color
    // edgeColor2: fill color
    // flags: fill, shadow and border style bits
    void drawGradientRect(int name1x, int name1y, int name2x, int name2y, int ulx, int urx, int llx, int lrx, int edgeColor1, int edgeColor2, int flags) {
        if (name1x > name2x) {
            { int tmp = name1x; name1x = name2x; name2x = tmp; }
        }

        if (name1y > name2y) {
            { int tmp = name1y; name1y = name2y; name2y = tmp; }
        }

        if (!(name1x <= width - 1 && name2x >= 0 && name1y <= height -
                1 && name2y >= 0))
            return;

        int dx = name2x - name1x;
        int dy = name2y - name1y;
        // Each radius is capped at the full side when the neighboring corner is square, otherwise
        // at half the side. Later clamps read earlier, already-clamped radii, so the order
        // matters. With dx = 20, dy = 10 and ulx, urx, lrx all 8, ulx becomes 5.
        ulx = MathUtil.clamp(0, ulx, Math.min((lrx <= 0) ? dy : dy /
                2, (urx <= 0) ? dx : dx / 2));
        urx = MathUtil.clamp(0, urx, Math.min((llx <= 0) ? dy : dy /
                2, (ulx > 0) ? dx / 2 : dx));
        llx = MathUtil.clamp(0, llx, Math.min((urx <= 0) ? dy : dy /
                2, (lrx <= 0) ? dx : dx / 2));
        lrx = MathUtil.clamp(0, lrx, Math.min((ulx <= 0) ? dy : dy /
                2, (llx <= 0) ? dx : dx / 2));
        int col1 = getARGBColor(edgeColor1);
        int col2 = getARGBColor(edgeColor2);
        // A negative flags value selects the inverted black/white bevel colors; the rest of the
        // bits are read from its absolute value.
        boolean dither = flags < 0;
        flags = Math.abs(flags);
        // Bits 16-17 give the fill type and bits 18-19 the gradient direction.
        int fstyle = flags >> 16;
        int ftype = fstyle & 3;
        int fdir = (fstyle >> 2) & 3;

        if (col1 != 0xff000000 || col2 != 0xff000000) {
            int fillCol = col2;
            if (fillCol != 0xff000000 && ftype != 0) {
                switch (fdir) {
                    case 1:
                        fillCol = blendedGradientColor(flagTable,
                                null, col2, 90.0, (name2x - name1x + 1) / 256.0, name2x, 0);
                        break;
                    case 2:
                        fillCol = blendedGradientColor(flagTable,
                                null, col2, 0.0, (name2y - name1y + 1) / 256.0, 0,
                                name2y);
                        break;
                    case 3:
                        fillCol = blendedGradientColor(flagTable,
                                null, col2, 270.0, (name2x - name1x + 1) / 256.0, name1x, 0);
                        break;
                    default:
                        fillCol = blendedGradientColor(flagTable, null,
                                col2, 180.0, (name2y - name1y + 1) / 256.0, 0, name1y);
                        break;
                }
            }

            drawGradientFrame(name1x, name1y, name2x, name2y, ulx, urx, llx,
                    lrx, col1, col1, col1, col1, fillCol);
        }

        if (flags != 0) {
            if (ftype != 0 && ftype != 1) {
                int shadowAlpha = 96;
                // Lighter fills get a lighter shadow, using a gray level weighted 80/144/32 (sum
                // 256): 0xcc or above gives alpha 32, 0xbb or above gives 64, otherwise 96.
                if ((col2 & 0xffff0000) != 0xfffe0000) {
                    int grayLevel = (((col2 >> 16) & 0xff) * 80 +
                            ((col2 >> 8) & 0xff) * 144 + ((col2) & 0xff) * 32) / 256;
                    if (grayLevel >= 0xcc) shadowAlpha = 32;
                    else if (grayLevel >= 0xbb)
                        shadowAlpha = 64;
                }

                int dir = 8;
                int tmp1 = ulx;
                int tmp2 = urx;
                switch (fdir) {
                    case 1:tmp1 = lrx;tmp2 = ulx;dir = 4;break;
                    case 2:tmp1 = llx;tmp2 = lrx;dir = 2;break;
                    case 3:tmp1 = urx;tmp2 = llx;dir = 6;break;
                }
                // Fill type 2 uses 35 and type 3 uses 48; types 0 and 1 draw no shadow.
                drawShadowBox(name1x, name1y, name2x, name2y, tmp1, tmp2, col1 !=
                    0xff000000, shadowAlpha, (ftype == 2) ? 35 : 48, dir);
            }

            // The low 12 bits give the bevel depth. With bit 0x1000, values up to 50 are a
            // percentage of the shorter side, e.g. 10 on an 80-pixel side gives (800 + 50) / 100 =
            // 8 and never less than 1; larger values mean value - 50 pixels.
            int deltapixels = flags & 4095;
            if ((flags & 0x1000) != 0)
                deltapixels = (deltapixels <= 50) ? Math.max(1,
                        (Math.min(name2x - name1x, name2y - name1y) * deltapixels +
                                (50)) / 100) : deltapixels - 50;
            int col3 = dither ? 0 : 16777215;
            int col4 = dither ? 16777215 : 0;
            // Bits 0x100000 to 0x800000 choose the color of each side; 0xff000000 is the value
            // line() and arc() treat as nothing to draw.
            col1 = ((flags & 0x100000) == 0) ? col3 : 0xff000000;
            col2 = ((flags & 0x800000) == 0) ? col3 : col4;
            int col5 = ((flags & 0x400000) != 0) ? col3 : col4;
            int col6 = ((flags & 0x200000) != 0) ? col3 : col4;
            int[] alphapercents = ((flags & 0x2000) != 0) ? levelTable : singleLevelTable;

            int ai;
            // Each ring moves every side and radius in by one pixel and stops once the rectangle
            // collapses.
            for (ai = 0; ai < deltapixels; ai++) {
                ++name1x;
                ++name1y;
                --name2x;
                --name2y;
                --ulx;
                --urx;
                --llx;
                --lrx;
                if (!(name1x < name2x && name1y < name2y))
                    return;

                int apercent = alphapercents[0];
                if (deltapixels > 1 && alphapercents.length > 1) {
                    // Spreads the alpha table over the rings: a 5-entry table over 9 rings gives
                    // ring 3 the value tmp3 = 1.5, halfway between entries 1 and 2.
                    double tmp3 = (double) ai * (alphapercents.length - 1) /
                            (deltapixels - 1);
                    int itmp3 = (int) tmp3;
                    apercent = (itmp3 >= alphapercents.length - 1) ? alphapercents[alphapercents.length
                            - 1] : (int) Math.round(alphapercents[itmp3] * (1 + itmp3 - tmp3) +
                            alphapercents[itmp3 + 1] * (tmp3 - itmp3));
                }
                apercent = apercent << 24;
                drawGradientFrame(name1x, name1y, name2x, name2y, ulx, urx, llx,
                        lrx, col2 | apercent, col1 | apercent, col6 | apercent, col5 |
                        apercent, 0xff000000);
            }
        }
    }

    //
    // Draws a shadow strip along one side of the box (left, top, right, bottom).
    //
    // @param thickness0, thickness1 - the border thicknesses at the two ends of the strip.
    // @param raised - whether the box is raised; this selects the nominal shadow thickness.
    // @param alpha - the transparency of the shadow.
    // @param depthPercent - the shadow depth as a percentage of the box size across the strip.
    // @param shape - 2 for the bottom side, 4 for the left side, 6 for the right side, any other
    // value for the top side.
    //
    private void drawShadowBox(int left, int top, int right, int bottom, int thickness0,
        int thickness1, boolean raised, int alpha, int depthPercent, int shape)
    {
        // Both ends of the strip are laid out from the box size measured across the strip
        // (boxHeight) and along it (boxWidth). Example: a 200x60 box with depthPercent 10 has
        // smallDim 60, autoThickness 5 and shadowDepth 20 - 5 = 15, assuming the thickness limit
        // does not lower autoThickness.
        int boxHeight = bottom - top;
        int boxWidth = right - left;

        // For the left and right sides, the along-shadow direction is vertical, so we swap the
        // width and height.
        if ((shape == 4) || (shape == 6))
        {
            int tmp = boxHeight;
            boxHeight = boxWidth;
            boxWidth = tmp;
        }

        int smallDim = Math.min(boxHeight, boxWidth);

        // the shadow's nominal thickness, limited by the size of the box and the border thickness
        int autoThickness = (smallDim <= 40) ? (smallDim + 5) / 10 : smallDim / 20 + 2;
        int nominalThickness = MathUtil.clamp((raised) ? 1 : 2, autoThickness,
            Math.min(thickness0, thickness1) / 5 + 2);

        // The depth is never less than 2 pixels, even when depthPercent is 0 or the box is thin.
        int shadowDepth = Math.max(2, boxHeight * depthPercent / 100 - nominalThickness);

        int[] x12 = new int[2];

        // Both calls share x12, so each result is copied out before the next call overwrites it.
        int far0 = layoutRange(nominalThickness, shadowDepth, boxWidth, thickness0, x12);
        int len0 = x12[0];
        int near0 = x12[1];
        int far1 = layoutRange(nominalThickness, shadowDepth, boxWidth, thickness1, x12);
        int len1 = x12[0];
        int near1 = x12[1];

        // Gradient stops (position, color) of the shadow: white at two transparency levels.
        final int[] shadowColors = { 0, (alpha << 24) | 0xffffff, 0x100, ((Math.max(0x80,
            alpha + 0x40)) << 24) | 0xffffff };
        int shadowColor;

        switch (shape)
        {
            case 2:
                // bottom side
                shadowColor = gradientColor(shadowColors, 180.0, shadowDepth / 255.0, 0, bottom -
                    nominalThickness);
                drawGradientFrame((left + far1), (bottom - nominalThickness - shadowDepth),
                    (right - far0), (bottom - nominalThickness), near1, near0, len0, len1,
                    shadowColor, shadowColor, shadowColor, shadowColor, shadowColor);
                break;
            case 4:
                // left side
                shadowColor = gradientColor(shadowColors, 270.0, shadowDepth / 255.0,
                    left + nominalThickness, 0);
                drawGradientFrame((left + nominalThickness), (top + far1), (left +
                    nominalThickness + shadowDepth), (bottom - far0), len1, near1, near0, len0,
                    shadowColor, shadowColor, shadowColor, shadowColor, shadowColor);
                break;
            case 6:
                // right side
                shadowColor = gradientColor(shadowColors, 90.0, shadowDepth / 255.0, right -
                    nominalThickness, 0);
                drawGradientFrame((right - nominalThickness - shadowDepth), (top + far0), (right -
                    nominalThickness), (bottom - far1), near0, len0, len1, near1, shadowColor,
                    shadowColor, shadowColor, shadowColor, shadowColor);
                break;
            default:
                // top side
                shadowColor = gradientColor(shadowColors, 0.0, shadowDepth / 255.0, 0,
                    top + nominalThickness);
                drawGradientFrame((left + far0), (top + nominalThickness), (right - far1), (top +
                    nominalThickness + shadowDepth), len0, len1, near0, near1, shadowColor,
                    shadowColor, shadowColor, shadowColor, shadowColor);
                break;
        }
    }

    //
    // Computes the layout of one end of a shadow strip. Returns the offset of the end from the
    // box edge and stores the two corner sizes in x12[0] and x12[1].
    //
    private int layoutRange(int nominalThickness, int len, int width, int thickness, int[] x12)
    {
        // Borders thicker than 3 pixels push the end one pixel further in.
        int nominalRange = nominalThickness + ((thickness > 3) ? 1 : 0);
        // The corner length is capped at half of what remains of the strip after both ends, and
        // never goes below 0.
        int maxLen = Math.max(0, Math.min((width - nominalRange * 2) / 2, len));

        int far = Math.min(3, thickness);
        int near = Math.min(maxLen, Math.max(far, thickness - nominalThickness));
        int side = Math.min(Math.max(0, len - near), Math.max(far, near / 2));

        // This moves pixels from near to side until side reaches 3 or near falls to 3.
        // nominalRange grows whenever near drops below 5. Otherwise it grows once adjustment,
        // which starts at 1 or 2, is used up; adjustment is only decremented while near is 5 or
        // more. Example: nominalThickness 2, len 5, width 100, thickness 10 starts with
        // nominalRange 3, near 5 and side 0. It ends with near 3, side 2 and a return value of 5.
        for (int adjustment = nominalRange - nominalThickness + 1; ((side < 3) && (near > 3));)
        {
            ++side;
            --near;

            if ((near < 5) || ((adjustment -= 1) < 0))
                ++nominalRange;
        }

        x12[0] = near;
        x12[1] = side;
        return nominalRange;
    }

    //
    // Draw a frame with rounded corners. Negative corner sizes are treated as zeros. If all corner
    // sizes are zero, the frame is drawn as a plain rectangle.
    //
    // @param left, top, right, bottom - the bounding rectangle of the frame
    // @param leftWidth, topHeight, rightWidth, bottomHeight - the radii of the top-left, top-right,
    // bottom-right and bottom-left corners.
    // @param leftLeft, topLeft, rightLeft, bottomLeft - the colors of the left, top, right and
    // bottom edges. A corner between two edges of different colors uses a gradient of the two.
    // @param centerColor - the color in the center of the frame
    //
    private void drawGradientFrame(int left, int top, int right, int bottom, int leftWidth,
        int topHeight, int rightWidth, int bottomHeight, int leftLeft, int topLeft, int rightLeft,
        int bottomLeft, int centerColor)
    {
        // Negative radii are clamped here so that later arithmetic and the zero test below treat
        // them as square corners.
        leftWidth = Math.max(leftWidth, 0);
        topHeight = Math.max(topHeight, 0);
        rightWidth = Math.max(rightWidth, 0);
        bottomHeight = Math.max(bottomHeight, 0);

        //
        // Without rounded corners, the frame is a simple rectangle.
        //
        if ((leftWidth == 0) && (topHeight == 0) && (rightWidth == 0) && (bottomHeight == 0))
        {
            if (top + 1 < bottom) vline(bottom - 1, top + 1, left, leftLeft);
            hline(left, right, top, topLeft);
            if (top + 1 < bottom) vline(top + 1, bottom - 1, right, rightLeft);
            hline(right, left, bottom, bottomLeft);

            // A center color of 0xff000000 means no fill. Rows are clipped to the area, and x0 >
            // x1 leaves nothing to fill.
            if (centerColor != 0xff000000)
            {
                int x0 = left + 1;
                int x1 = right - 1;
                int y0 = Math.max(top + 1, 0);
                int y1 = Math.min(bottom - 1, height - 1);
                if (x0 <= x1)
                {
                    for (int y = y0; y <= y1; ++y)
                        hline(x0, x1, y, centerColor);
                }
            }

            return;
        }

        // The outline runs left, top, right, bottom in order, so each corner arc starts where the
        // previous line ends and ends where the next one starts. A zero radius adds no arc, and
        // the two lines then meet at the corner point.
        EdgeShape shape = EdgeShape.create(this, 0x08);

        shape.addLine(left, (bottom - bottomHeight), left, (top + leftWidth), leftLeft, true);
        if (leftWidth > 0)
        {
            // When the two edges meeting at a corner share a color, the arc uses that color.
            // Otherwise the arc gets a vertical gradient between the two colors over the corner's
            // height.
            shape.addArc((left + leftWidth), (top + leftWidth), leftWidth, leftWidth,
                (-leftWidth), 0, 0, leftWidth,
                (leftLeft == topLeft) ? leftLeft : gradientColor(0, top, 0, top + leftWidth,
                    topLeft, leftLeft));
        }

        shape.addLine((left + leftWidth), top, (right - topHeight), top, topLeft, true);
        if (topHeight > 0)
        {
            shape.addArc((right - topHeight), (top + topHeight), topHeight, topHeight, 0,
                topHeight, topHeight, 0,
                (topLeft == rightLeft) ? topLeft : gradientColor(0, top, 0, top + topHeight,
                    topLeft, rightLeft));
        }

        shape.addLine(right, (top + topHeight), right, (bottom - rightWidth), rightLeft, true);
        if (rightWidth > 0)
        {
            shape.addArc((right - rightWidth), (bottom - rightWidth), rightWidth,
                rightWidth, rightWidth, 0, 0, -rightWidth,
                (rightLeft == bottomLeft) ? rightLeft : gradientColor(0, bottom, 0, bottom -
                    rightWidth, bottomLeft, rightLeft));
        }

        shape.addLine((right - rightWidth), bottom, (left + bottomHeight), bottom, bottomLeft, true);
        if (bottomHeight > 0)
        {
            shape.addArc((left + bottomHeight), (bottom - bottomHeight), bottomHeight, bottomHeight,
                0, (-bottomHeight), (-bottomHeight), 0,
                (bottomLeft == leftLeft) ? bottomLeft : gradientColor(0, bottom, 0, bottom -
                    bottomHeight, bottomLeft, leftLeft));
        }

        // The outline is closed and filled with centerColor only after all eight pieces are added.
        shape.finish(centerColor, true);
    }

    //
    // Paints the four corners of the area with the border color, using a quarter-circle pattern
    // of the given size for each corner. Corners of equal size share the same pattern.
    //
    void drawBevelBox(int left, int top, int right, int bottom, int topLeft, int topRight,
        int bottomLeft, int bottomRight, int borderColor)
    {
        // Any color with alpha between 1 and 0xfe, or equal to 0xff000000, marks the area as
        // having alpha.
        int uBorderColor = getARGBColor(borderColor);
        hasAlpha = hasAlpha || (uBorderColor == 0xff000000) ||
            MathUtil.isBetween(1, uBorderColor >>> 24, 0xfe);

        // The maximum offset for each corner is half the box's size
        int halfSize = Math.min(width, height) / 2;

        int[] effectiveOffsets = new int[] { MathUtil.clamp(0, topLeft, halfSize),
            MathUtil.clamp(0, topRight, halfSize), MathUtil.clamp(0, bottomLeft, halfSize),
            MathUtil.clamp(0, bottomRight, halfSize) };

        // 0x07 matches none of the flip tests in blendPixels, so the first pattern is blended
        // unflipped.
        final int[] effectiveFlips = new int[] { 0x07, 0x09, 0x03, 0x01 };

        DrawArea[] patBuffers = new DrawArea[effectiveOffsets.length];
        for (int i = 0; i < 4; ++i)
        {
            int offset = effectiveOffsets[i];
            if (offset > 0)
            {
                int j;
                DrawArea patBuf = null;
                // Patterns are cached by size: a later corner with the same offset reuses an
                // earlier buffer instead of drawing a new one.
                for (j = 0; j < i; ++j)
                {
                    if (effectiveOffsets[j] == offset)
                    {
                        patBuf = patBuffers[j];
                        break;
                    }
                }

                if (patBuf == null)
                {
                    patBuf = new DrawArea();
                    patBuf.setSize(offset, offset, 128);
                    patBuf.setAntiAlias(antiAlias, antiAliasLevel);
                    // An arc and two lines meeting at the arc's center outline the corner. The
                    // shape is filled with color 0, and the resulting pixel values are read as
                    // coverage by blendPixels.
                    EdgeShape p = EdgeShape.create(patBuf, 3);
                    p.addArc(left + offset, top + offset, offset, offset, -offset, 0, 0, offset, 0);
                    p.addLine(left + offset, top, left + offset, top + offset, 0, true);
                    p.addLine(left + offset, top + offset, left, top + offset, 0, true);
                    p.finish(0, false);
                }

                blendPixels(patBuf.pixels, patBuf.width, patBuf.height, uBorderColor,
                    effectiveFlips[i]);
                patBuffers[i] = patBuf;
            }
        }
    }

    //
    // Blend a corner pattern into the pixels of this area using a solid color. Each pattern value
    // is a coverage from 0 to 128.
    //
    // @param pattern The pixels of pattern that defines the corner.
    // @param patWidth The width of the corner pattern
    // @param patHeight The height of the corner pattern
    // @param color the color to blend with.
    // @param flipCode 0x01 and 0x03 flip the pattern vertically, 0x09 and 0x03 flip it
    // horizontally, so that it lands in the matching corner of the area.
    //
    private void blendPixels(final int[] pattern, int patWidth, int patHeight, int color,
        int flipCode)
    {
        for (int y = 0; y < patHeight; ++y)
        {
            // Rows are mirrored against this area's height and columns against its width, so a
            // flipped pattern lands against the opposite edge.
            int dstY = ((flipCode == 0x01) || (flipCode == 0x03)) ? height - y - 1 : y;
            int srcRow = y * patWidth;
            int dstRow = dstY * width;
            for (int x = 0; x < patWidth; ++x)
            {
                int alpha = pattern[srcRow + x];
                // Zero coverage leaves the pixel untouched. 0x80 and above replaces it outright.
                if (alpha == 0) continue;

                int dstX = ((flipCode == 0x09) || (flipCode == 0x03)) ? width - x - 1 : x;
                int xcolor = getARGBColor(color, dstX, dstY);
                if (0x80 <= alpha)
                    pixels[dstRow + dstX] = xcolor;
                else
                {
                    int dstColor = pixels[dstRow + dstX];
                    // Each of the four bytes, alpha included, is mixed as (dst*(128-a) + src*a) >>
                    // 7. Example: a = 64, dst 200 and src 100 give 150.
                    pixels[dstRow + dstX] = ((((dstColor >> 24) & 0xff) * (0x80 - alpha) + ((xcolor >>
                        24) & 0xff) * alpha) >> 7) << 24 | ((((dstColor >> 16) & 0xff) * (0x80 -
                        alpha) + ((xcolor >> 16) & 0xff) * alpha) >> 7) << 16 |
                        ((((dstColor >> 8) & 0xff) * (0x80 - alpha) + ((xcolor >> 8) & 0xff) *
                        alpha) >> 7) << 8 | ((((dstColor) & 0xff) * (0x80 - alpha) + ((xcolor) &
                        0xff) * alpha) >> 7);
                }
            }
        }
    }

    //
    // Draw a polygon with integer coordinates specified as a flat array of points.
    //
    // @param pt an input array defining the polygon's vertices as (x0, y0, x1, y1, ...).
    // @param cx, cy - the center of the polygon
    // @param angle - the rotation angle of the polygon in degrees.
    // @param scaleX, scaleY - the scale factor of the polygon at the X and Y direction.
    // @param borderColor The color to use for the polygon border.
    // @param fillColor The color to fill the polygon.
    //
    void drawIntPolygon(int[] pt, double cx, double cy, double angle, double scaleX, double scaleY,
        int borderColor, int fillColor)
    {
        if (pt == null) return;

        // Only whole (x, y) pairs are used, so an odd trailing value is ignored.
        double[] adjustedPts = new double[pt.length / 2];
        double[] y = new double[adjustedPts.length];
        double rad = Math.toRadians(angle);
        double cosv = Math.cos(rad);
        double sinv = Math.sin(rad);
        for (int i = 0; i < adjustedPts.length; ++i)
        {
            double ptX = pt[i * 2] * scaleX;
            double ptY = pt[i * 2 + 1] * scaleY;
            // The rotated y is subtracted, so positive input y points up on screen. Snapping
            // removes rounding noise. Example: angle 90 turns (10, 0) into x = cx + 6e-16 and y =
            // cy + 10, and the x value snaps to cx.
            adjustedPts[i] = MathUtil.snapToInteger(cx + cosv * ptX + sinv * ptY, 0.1);
            y[i] = MathUtil.snapToInteger(cy + sinv * ptX - cosv * ptY, 0.1);
        }
        polygon(adjustedPts, y, borderColor, fillColor);
    }

    /**
     * <p>Draws a polygon with the given border color and filled with the given color.</p>
     *
     * @param x[] an array containing the x-coordinates of the vertexes.
     * @param y[] an array containing the y-coordinates of the vertexes.
     * @param borderColor the color to use to draw the polygon contour.
     * @param fillColor the color of the fill.
     */
    public void polygon(final int x[], final int y[], int borderColor, int fillColor)
    {
        // The arrays are copied to doubles, and their lengths may differ. The double version uses
        // the shorter length.
        if ((x == null) || (y == null)) return;

        double[] dblX = new double[x.length];
        for (int i = 0; i < x.length; ++i)
            dblX[i] = x[i];

        double[] dblY = new double[y.length];
        for (int i = 0; i < y.length; ++i)
            dblY[i] = y[i];
        polygon(dblX, dblY, borderColor, fillColor);
    }

    /**
     * <p>Draw a polygon with the given border color and filled with the given color.</p>
     *
     * @param x[] an array containing the x-coordinates of the vertexes.
     * @param y[] an array containing the y-coordinates of the vertexes.
     * @param borderColor the color to use to draw the polygon contour.
     * @param fillColor the color of the fill.
     */
    public void polygon(double[] x, double[] y, int borderColor, int fillColor)
    {
        if ((x == null) || (y == null)) return;

        borderColor = getARGBColor(borderColor);
        fillColor = getARGBColor(fillColor);

        int points = Math.min(x.length, y.length);
        // Fewer than 3 vertices cannot enclose an area. Border and fill both equal to 0xff000000
        // leave nothing to draw. The edge builders below rely on this check because they index
        // vertex n - 1.
        if ((points < 3) || ((borderColor == 0xff000000) && (fillColor == 0xff000000))) return;

        if (antiAlias)
            drawAAPolygon(x, y, borderColor, fillColor);
        else
            drawLinePolygon(x, y, borderColor, fillColor);
    }

    //
    // drawPolygon implementation.
    //
    private void drawLinePolygon(double[] x, double[] y, int borderColor, int fillColor)
    {
        // Get the number of edges in the polygon
        int n = Math.min(x.length, y.length);

        Edge[] edges = new Edge[n];

        // Add edges for the polygon
        int x0 = (int)Math.round(x[n - 1]), y0 = (int)Math.round(y[n - 1]);
        for (int i = 0; i < n; ++i)
        {
            edges[i] = new LineEdge(x0, y0, (int)Math.round(x[i]), (int)Math.round(y[i]),
                borderColor);
            x0 = (int)Math.round(x[i]);
            y0 = (int)Math.round(y[i]);
        }
        fillEdges(edges, n, fillColor);
    }

    //
    // Anti-Aliased version of drawPolygon.
    //
    private void drawAAPolygon(double[] x, double[] y, int borderColor, int fillColor)
    {
        // Get the number of edges in the polygon
        int size = Math.min(x.length, y.length);

        // We will create <i>size</i> edges for the polygon
        AAEdge[] edges = new AAEdge[size];

        // Add edges for the polygon
        double xLast = x[size - 1];
        double yLast = y[size - 1];
        for (int i = 0; i < size; ++i)
        {
            edges[i] = new AALineEdge(xLast, yLast, x[i], y[i], borderColor, false);
            xLast = x[i];
            yLast = y[i];
        }

        // Do the actual filling
        fillAAEdges(edges, size, fillColor);
    }

    /**
     * <p>Display a surface.</p>
     *
     * <p>The surface is the parallelogram formed by the segment from (<i>startX</i>,
     * <i>startY</i>) to (<i>endX</i>, <i>endY</i>) and the same segment shifted by the vector
     * <i>(extX, -extY)</i>.</p>
     *
     * @param startX the x-coordinate of one endpoint of the segment.
     *
     * @param startY the y-coordinate of one endpoint of the segment.
     *
     * @param endX the x-coordinate of the other endpoint of the segment.
     *
     * @param endY the y-coordinate of the other endpoint of the segment.
     *
     * @param extX the desired horizontal extension of the surface.
     *
     * @param extY the desired vertical extension of the surface.
     *
     * @param colorStart the color used for the surface border.
     *
     * @param colorEnd the color used to fill the surface.
     */
    public void surface(double startX, double startY, double endX, double endY, int extX, int extY,
        int colorStart, int colorEnd)
    {
        // The vertices of the parallelogram
        final double[] x = new double[] { startX, startX + extX, endX + extX, endX };
        final double[] y = new double[] { startY, startY - extY, endY - extY, endY };

        // The transform applied to the colors depends on whether the surface is taller than wide.
        int cA, cB;
        if (Math.abs(startY - endY) > Math.abs(startX - endX))
        {
            cA = resolveColor(colorStart, 0x1000, 0, 0, 0x1000, 0x1000, (int)(-4096.0 *
                startX));
            cB = resolveColor(colorEnd, 0x1000, 0, 0, 0x1000, 0x1000, (int)(-4096.0 * startX));
        }
        else
        {
            cA = resolveColor(colorStart, 0x1000, 0x1000, (int)(-4096.0 * startY), 0, 0x1000, 0
                );
            cB = resolveColor(colorEnd, 0x1000, 0x1000, (int)(-4096.0 * startY), 0, 0x1000, 0);
        }

        polygon(x, y, cA, cB);
    }

    /**
     * <p>Draw a sector.</p>
     *
     * @param cx, cy, rx, ry, startAngle, endAngle the center, major and minor axis, as well as the
     * start and end angles of the sector.
     *
     * @param lineColor the color to use to draw the sector contour and the sector's edges.
     *
     * @param fillColor the color to fill of the sector.
     */
    public void sector(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int lineColor, int fillColor)
    {
        drawArc(cx, cy, rx, ry, startAngle, endAngle, lineColor, lineColor, lineColor, fillColor);
    }

    //
    // Draw an arc.
    //
    void drawArc(int cx, int cy, int rx, int ry, double startAngle, double endAngle, int cA,
        int cB, int cC, int fillColor)
    {
        // Angles are reduced modulo 360 before they are compared with 180 and with each other
        // below.
        startAngle = MathUtil.floatMod(startAngle, 360.0);
        endAngle = MathUtil.floatMod(endAngle, 360.0);

        cA = getARGBColor(cA);
        cB = getARGBColor(cB);
        cC = getARGBColor(cC);
        fillColor = getARGBColor(fillColor);

        // The arc is skipped if either radius is not positive, if its bounding box lies wholly
        // outside the area, or if all four colors are 0xff000000.
        if ((rx <= 0) || (ry <= 0) || (cx + rx < 0) || (cy + ry < 0) || (cx - rx >= width) || (cy -
            ry >= height) || ((cA == 0xff000000) && (cB == 0xff000000) && (cC == 0xff000000) &&
            (fillColor == 0xff000000))) return;

        if (antiAlias)
            drawAAArcEdges(cx, cy, rx, ry, startAngle, endAngle, cA, cB, cC, fillColor);
        else
            drawArcEdges(cx, cy, rx, ry, startAngle, endAngle, cA, cB, cC, fillColor);
    }

    //
    // The drawing implementation for the drawArc method. An arc is drawn by creating a set of
    // edges and use the fill routine to draw the required arc.
    //
    private void drawArcEdges(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int cA, int cB, int cC, int fillColor)
    {
        // Get the ranges needed for the EllipseEdge class
        Edge.Range[] ranges = getRangesA(rx, ry);

        // Compute the starting point and end point of the arc
        XYPoint startPoint = ellipsePoint(ranges, rx, ry, startAngle);
        XYPoint endPoint = ellipsePoint(ranges, rx, ry, endAngle);
        int xStart = startPoint.x, yStart = startPoint.y;
        int xEnd = endPoint.x, yEnd = endPoint.y;

        // At most 3 ellipse pieces plus 2 radial lines are needed.
        Edge[] edges = new Edge[5];
        int count = 0;

        // Create the appropriate edges based on the start/end angles.
        if (startAngle <= endAngle)
        {
            if ((endAngle <= 180) || (startAngle >= 180))
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, xEnd, yEnd, cB);
            }
            else
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, -ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, -ry, xEnd, yEnd, cB);
            }
        }
        else if (startAngle < 180)
        {
            edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, -ry, cB);
            edges[count++] = new EllipseEdge(cx, cy, ranges, 0, -ry, 0, ry, cB);
            edges[count++] = new EllipseEdge(cx, cy, ranges, 0, ry, xEnd, yEnd, cB);
        }
        else
        {
            if (endAngle > 180)
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, ry, 0, -ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, -ry, xEnd, yEnd, cB);
            }
            else
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, ry, xEnd, yEnd, cB);
            }
        }

        // Create the 2 edges from the center to the starting and ending points
        edges[count++] = new LineEdge(cx, cy, cx + xStart, cy - yStart, cA);
        edges[count++] = new LineEdge(cx + xEnd, cy - yEnd, cx, cy, cC);

        // Draw the edges
        fillEdges(edges, count, fillColor);
    }

    //
    // Anti-Aliased version of drawArc.
    //
    private void drawAAArcEdges(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int cA, int cB, int cC, int fillColor)
    {
        // The end points are computed in double precision here.
        double startRad = Math.toRadians(startAngle);
        double endRad = Math.toRadians(endAngle);

        double x0 = rx * Math.sin(startRad);
        double y0 = ry * Math.cos(startRad);
        double x1 = rx * Math.sin(endRad);
        double y1 = ry * Math.cos(endRad);

        // Tiny values become exactly 0 so that points at 0 and 180 degrees coincide with the split
        // points (0, +-ry). Example: rx 50 at 180 degrees gives about 6e-15 for x, which becomes
        // 0.
        if (Math.abs(x0) < 0.01) x0 = 0;
        if (Math.abs(y0) < 0.01) y0 = 0;
        if (Math.abs(x1) < 0.01) x1 = 0;
        if (Math.abs(y1) < 0.01) y1 = 0;

        AAEdge[] edges = new AAEdge[5];
        int count = 0;

        if (startAngle <= endAngle)
        {
            if ((endAngle <= 180) || (startAngle >= 180))
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, x1, y1, cB);
            else
            {
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, -ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, -ry, x1, y1, cB);
            }
        }
        else if (startAngle < 180)
        {
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, -ry, cB);
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, -ry, 0, ry, cB);
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, ry, x1, y1, cB);
        }
        else
        {
            if (endAngle > 180)
            {
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, ry, 0, -ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, -ry, x1, y1, cB);
            }
            else if (endAngle > 0)
            {
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, ry, x1, y1, cB);
            }
            else
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, ry, cB);
        }

        // Create the 2 edges from the center to the starting and ending points
        edges[count++] = new AALineEdge(cx, cy, cx + x0, cy - y0, cA, true);
        edges[count++] = new AALineEdge(cx + x1, cy - y1, cx, cy, cC, true);

        // Draw the edges
        fillAAEdges(edges, count, fillColor);
    }

    /**
     * <p>Draw a cylinder shape.</p>
     *
     * @param cx, cy, rx, ry the center, major and minor radiuses defining the cylinder.
     *
     * @param startAngle, endAngle the start and end angles of the depth direction for the cylinder.
     *
     * @param sideColor The color to use for the cylinder's side.
     *
     * @param edgeColor The color to use for the cylinder's edges.
     *
     * @param topColor, bottomColor The color to use for the top and bottom of the cylinder.
     */
    public void cylinder(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int sideColor, int edgeColor, int topColor, int bottomColor)
    {
        topColor = getARGBColor(topColor);
        bottomColor = getARGBColor(bottomColor);
        // Only the top and bottom colors are converted before the visibility test. Side and edge
        // colors are passed on unchanged.
        if ((rx <= 0) || (ry <= 0) || (cx + rx < 0) || (cy + ry < 0) || (cx - rx >= width) || (cy -
            ry >= height) || ((topColor == 0xff000000) && (bottomColor == 0xff000000))) return;

        // Angles are normalized only after the early return, since nothing below runs for a
        // skipped cylinder.
        startAngle = MathUtil.floatMod(startAngle, 360.0);
        endAngle = MathUtil.floatMod(endAngle, 360.0);

        if (antiAlias)
            drawAAEllipseEdges(cx, cy, rx, ry, startAngle, endAngle, sideColor, edgeColor, topColor,
                bottomColor);
        else
            drawEllipseEdges(cx, cy, rx, ry, startAngle, endAngle, sideColor, edgeColor, topColor,
                bottomColor);
    }

    public void circle(int i, int j, int k, int l, int i1, int j1)
    {
        // Returns without drawing when a radius is non-positive, when the bounding box lies wholly
        // off the canvas, or when both converted colours equal 0xff000000.
        int k1 = getARGBColor(i1);
        int l1 = getARGBColor(j1);
        if(k <= 0 || l <= 0 || i + k < 0 || j + l < 0 || i - k >= width || j - l >= height || k1 == 0xff000000 && l1 == 0xff000000)
            return;
        // The anti-aliased and range-based paths take the same centre, radii and converted
        // colours.
        if(antiAlias)
            drawAAEllipse(i, j, k, l, k1, l1);
        else
            drawPlainEllipse(i, j, k, l, k1, l1);
    }

    private void drawEllipseEdges(int i, int j, int k, int l, double d, double d1, int i1, 
            int j1, int k1, int l1)
    {
        Edge.Range arange[] = getRangesA(k, l);
        XYPoint xypoint = ellipsePoint(arange, k, l, d);
        XYPoint xypoint1 = ellipsePoint(arange, k, l, d1);
        int i2 = xypoint.x;
        int j2 = xypoint.y;
        int k2 = xypoint1.x;
        int l2 = xypoint1.y;
        // Eight slots cover the worst case: six arc pieces when the span wraps through 0 and also
        // crosses 180, plus the two closing lines.
        Edge aedge[] = new Edge[8];
        int i3 = 0;
        int j3 = i + i1;
        int k3 = j + j1;
        // arcs crossing the top or bottom of the ellipse are split there
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, k2, l2, k1);
                aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, k2, l2, k1);
            } else
            {
                aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, -l, k1);
                aedge[i3++] = new EllipseEdge(i, j, arange, 0, -l, k2, l2, k1);
                aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, -l, k1);
                aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, -l, k2, l2, k1);
            }
        } else
        if(d < 180D)
        {
            aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, -l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, -l, 0, l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, l, k2, l2, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, -l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, -l, 0, l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, l, k2, l2, k1);
        } else
        if(d1 > 180D)
        {
            aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, l, 0, -l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, -l, k2, l2, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, l, 0, -l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, -l, k2, l2, k1);
        } else
        {
            aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, l, k2, l2, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, l, k2, l2, k1);
        }
        // Joins the end point to its offset copy, and the offset start point back to the start,
        // giving one closed boundary.
        aedge[i3++] = new LineEdge(i + k2, j - l2, i + k2 + i1, (j - l2) + j1, k1);
        aedge[i3++] = new LineEdge(i + i2 + i1, (j - j2) + j1, i + i2, j - j2, k1);
        fillEdges(aedge, i3, l1);
    }

    private void drawAAEllipseEdges(int i, int j, int k, int l, double d, double d1, int i1, 
            int j1, int k1, int l1)
    {
        double rad = Math.toRadians(d);
        double rad1 = Math.toRadians(d1);
        double d2 = (double)k * Math.sin(rad);
        double d3 = (double)l * Math.cos(rad);
        double d4 = (double)k * Math.sin(rad1);
        double d5 = (double)l * Math.cos(rad1);
        // Near-zero sines and cosines are snapped to exactly 0. An arc that ends at 0, 90 or 180
        // degrees then shares its endpoint exactly with the split points (0, ±l) and the edges
        // join without a sliver.
        d2 = Math.abs(d2) < 0.01D ? 0.0D : d2;
        d3 = Math.abs(d3) < 0.01D ? 0.0D : d3;
        d4 = Math.abs(d4) < 0.01D ? 0.0D : d4;
        d5 = Math.abs(d5) < 0.01D ? 0.0D : d5;
        AAEdge aaedge[] = new AAEdge[8];
        int i2 = 0;
        int j2 = i + i1;
        int k2 = j + j1;
        // Angles run clockwise from the top: 0 maps to (0, l), which is drawn at screen row j - l,
        // and 180 maps to (0, -l), the lowest point. For example, d = 90 and d1 = 270 crosses 180,
        // so the arc is split at (0, -l). d = 300 and d1 = 60 wraps through 0 and is split at (0,
        // l).
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, d4, d5, k1);
                aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, d4, d5, k1);
            } else
            {
                aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, k1);
                aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, k1);
                aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, -l, k1);
                aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, -l, d4, d5, k1);
            }
        } else
        if(d < 180D)
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, 0.0D, l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, -l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, -l, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, l, d4, d5, k1);
        } else
        if(d1 > 180D)
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, 0.0D, -l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, l, 0.0D, -l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, -l, d4, d5, k1);
        } else
        if(d1 > 0.0D)
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, l, d4, d5, k1);
        } else
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, l, k1);
        }
        // These two lines close the outline: front arc from start to end, line to the shifted end,
        // shifted arc back to the shifted start, then line back to the start. Edge order and
        // direction must stay consistent with the reversed arcs.
        aaedge[i2++] = new AALineEdge(i + d4, j - d5, i + d4 + (double)i1, (j - d5) + (double)j1, k1, true);
        aaedge[i2++] = new AALineEdge(i + d2 + (double)i1, (j - d3) + (double)j1, i + d2, j - d3, k1, true);
        fillAAEdges(aaedge, i2, l1);
    }

    /**
     * A sector drawn with one colour for both radial lines and the arcs.
     */
    void drawSector(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1)
    {
        drawSectorColors(i, j, k, l, i1, j1, d, d1, k1, k1, k1, l1);
    }

    void drawSectorColors(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1, int i2, int j2)
    {
        // With a non-positive second radius there is no ring to fill, so only the first ellipse's
        // arc is drawn. The next test does the same with the roles swapped.
        if(i1 <= 0 || j1 <= 0)
        {
            drawArc(i, j, k, l, d, d1, k1, l1, i2, j2);
            return;
        }
        if(k <= 0 || l <= 0)
        {
            drawArc(i, j, i1, j1, d, d1, k1, l1, i2, j2);
            return;
        }
        // Angles are reduced modulo 360 so the 180-degree and wrap-around tests below see both
        // angles within one turn.
        d = MathUtil.floatMod(d, 360D);
        d1 = MathUtil.floatMod(d1, 360D);
        int k2 = getARGBColor(k1);
        int l2 = getARGBColor(l1);
        int i3 = getARGBColor(i2);
        int j3 = getARGBColor(j2);
        // Returns only when neither ellipse's bounding box touches the canvas.
        if(!(i + k >= 0 && j + l >= 0 && i - k < width && j - l < height) && !(i + i1 >= 0 && j + j1 >= 0 && i - i1 < width && j - j1 < height))
            return;
        // Nothing is drawn when all four converted colours equal 0xff000000.
        if(k2 == 0xff000000 && l2 == 0xff000000 && i3 == 0xff000000 && j3 == 0xff000000)
            return;
        if(antiAlias)
            drawAASectorEdges(i, j, k, l, i1, j1, d, d1, k2, l2, i3, j3);
        else
            drawSectorEdges(i, j, k, l, i1, j1, d, d1, k2, l2, i3, j3);
    }

    private void drawSectorEdges(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1, int i2, int j2)
    {
        Edge.Range arange[] = getRangesA(k, l);
        // The second ellipse uses the reverse ranges and REllipseEdge, so its arc is traversed
        // opposite to the first one.
        Edge.Range arange1[] = getRangesB(i1, j1);
        XYPoint xypoint = ellipsePoint(arange, k, l, d);
        XYPoint xypoint1 = ellipsePoint(arange, k, l, d1);
        XYPoint xypoint2 = ellipsePoint(arange1, i1, j1, d);
        XYPoint xypoint3 = ellipsePoint(arange1, i1, j1, d1);
        int k3 = xypoint.x;
        int l3 = xypoint.y;
        int i4 = xypoint1.x;
        int j4 = xypoint1.y;
        int k4 = xypoint2.x;
        int l4 = xypoint2.y;
        int i5 = xypoint3.x;
        int j5 = xypoint3.y;
        Edge aedge[] = new Edge[8];
        int k5 = 0;
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, i4, j4, i2);
                aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, i5, j5, i2);
            } else
            {
                aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, -l, i2);
                aedge[k5++] = new EllipseEdge(i, j, arange, 0, -l, i4, j4, i2);
                aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, -j1, i2);
                aedge[k5++] = new REllipseEdge(i, j, arange1, 0, -j1, i5, j5, i2);
            }
        } else
        if(d < 180D)
        {
            aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, -l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, -l, 0, l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, l, i4, j4, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, -j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, -j1, 0, j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, j1, i5, j5, i2);
        } else
        if(d1 > 180D)
        {
            aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, l, 0, -l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, -l, i4, j4, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, j1, 0, -j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, -j1, i5, j5, i2);
        } else
        {
            aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, l, i4, j4, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, j1, i5, j5, i2);
        }
        // Radial edge at the end angle, from the first ellipse to the second, in colour l1. The
        // line below is the start-angle edge in colour k1. The arcs use i2 and the interior uses
        // j2.
        aedge[k5++] = new LineEdge(i + i4, j - j4, i + i5, j - j5, l1);
        aedge[k5++] = new LineEdge(i + k4, j - l4, i + k3, j - l3, k1);
        fillEdges(aedge, k5, j2);
    }

    private void drawAASectorEdges(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1, int i2, int j2)
    {
        // Same split scheme as drawAAEllipseEdges. The second ellipse gets its own endpoints, d6
        // to d9, because its radii differ, and its arcs run in reverse so the ring boundary
        // closes.
        double rad = Math.toRadians(d);
        double rad1 = Math.toRadians(d1);
        double d2 = (double)k * Math.sin(rad);
        double d3 = (double)l * Math.cos(rad);
        double d4 = (double)k * Math.sin(rad1);
        double d5 = (double)l * Math.cos(rad1);
        double d6 = (double)i1 * Math.sin(rad);
        double d7 = (double)j1 * Math.cos(rad);
        double d8 = (double)i1 * Math.sin(rad1);
        double d9 = (double)j1 * Math.cos(rad1);
        d2 = Math.abs(d2) < 0.01D ? 0.0D : d2;
        d3 = Math.abs(d3) < 0.01D ? 0.0D : d3;
        d4 = Math.abs(d4) < 0.01D ? 0.0D : d4;
        d5 = Math.abs(d5) < 0.01D ? 0.0D : d5;
        d6 = Math.abs(d6) < 0.01D ? 0.0D : d6;
        d7 = Math.abs(d7) < 0.01D ? 0.0D : d7;
        d8 = Math.abs(d8) < 0.01D ? 0.0D : d8;
        d9 = Math.abs(d9) < 0.01D ? 0.0D : d9;
        // At most six arc pieces plus two radial lines, so eight slots suffice.
        AAEdge aaedge[] = new AAEdge[8];
        int k2 = 0;
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, d4, d5, i2);
                aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, d8, d9, i2);
            } else
            {
                aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, i2);
                aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, i2);
                aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, -j1, i2);
                aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, -j1, d8, d9, i2);
            }
        } else
        if(d < 180D)
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, 0.0D, l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, -j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, -j1, 0.0D, j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, j1, d8, d9, i2);
        } else
        if(d1 > 180D)
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, 0.0D, -l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, j1, 0.0D, -j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, -j1, d8, d9, i2);
        } else
        if(d1 > 0.0D)
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, j1, d8, d9, i2);
        } else
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, j1, i2);
        }
        aaedge[k2++] = new AALineEdge(i + d4, j - d5, i + d8, j - d9, l1, true);
        aaedge[k2++] = new AALineEdge(i + d6, j - d7, i + d2, j - d3, k1, true);
        fillAAEdges(aaedge, k2, j2);
    }

    private void drawPlainEllipse(int x, int y, int a, int b, int borderColor, int fillColor) {
        Edge.Range[] ellipse = this.getRangesA(a, b);
        int i;
        Edge.Range range;
        // Chart.Transparent is 0xff000000, a fully transparent colour, so the fill or border step is
        // skipped for it. Rows above and below the centre are filled from x - start + 1 to x +
        // start - 1, and a row whose start is 0 gets no fill. The centre row spans x - a + 1 to x
        // + a - 1.
        if (fillColor != Chart.Transparent) {
            for (i = 1; i < ellipse.length; ++i) {
                range = ellipse[i];
                if (Edge.Range.getStart(range) > 0) {
                    this.hline(x - Edge.Range.getStart(range) + 1, x + Edge.Range.getStart(range) - 1, y - i, fillColor);
                    this.hline(x - Edge.Range.getStart(range) + 1, x + Edge.Range.getStart(range) - 1, y + i, fillColor);
                }
            }
            this.hline(x - a + 1, x + a - 1, y, fillColor);
        }
        if (borderColor != Chart.Transparent) {
            // The border is plotted one quadrant at a time: upper right, lower right, lower left,
            // upper left. Row 0 is plotted only by the first and third loops, so no pixel on the
            // centre row is plotted twice.
            for (i = ellipse.length - 1; i >= 0; --i) {
                range = ellipse[i];
                for (int p = Edge.Range.getStart(range); p <= Edge.Range.getEnd(range); ++p) {
                    this.pixel(x + p, y - i, borderColor);
                }
            }
            for (i = 1; i < ellipse.length; ++i) {
                range = ellipse[i];
                for (int p = Edge.Range.getEnd(range); p >= Edge.Range.getStart(range); --p) {
                    this.pixel(x + p, y + i, borderColor);
                }
            }
            for (i = ellipse.length - 1; i >= 0; --i) {
                range = ellipse[i];
                for (int p = Edge.Range.getStart(range); p <= Edge.Range.getEnd(range); ++p) {
                    this.pixel(x - p, y + i, borderColor);
                }
            }
            for (i = 1; i < ellipse.length; ++i) {
                range = ellipse[i];
                for (int p = Edge.Range.getEnd(range); p >= Edge.Range.getStart(range); --p) {
                    this.pixel(x - p, y - i, borderColor);
                }
            }
        }
    }

    private void drawAAEllipse(int x, int y, int a, int b, int borderColor, int fillColor) {
        // Two edges, running between offsets (0, b) and (0, -b) in opposite directions, form the
        // outline, and both carry the border colour.
        this.fillAAEdges(new AAEdge[]{
                new AAEllipseEdge(x, y, a, b, 0.0D, (double) b, 0.0D, (double) (-b), borderColor), new AAEllipseEdge(
                x, y, a, b, 0.0D, (double) (-b), 0.0D, (double) b, borderColor)
        }, 2, fillColor);
    }

    void drawEllipse(int x, int y, int in_a, int in_b, int out_a, int out_b, int borderColor, int fillColor) {
        // A non-positive outer size draws only the inner ellipse, and a non-positive inner size
        // only the outer one. Both go through circle with the unconverted colours.
        if (out_a > 0 && out_b > 0) {
            if (in_a > 0 && in_b > 0) {
                int borderARGB = this.getARGBColor(borderColor);
                int fillARGB = this.getARGBColor(fillColor);
                // The ring is drawn only when the bounding box of the inner or outer ellipse
                // reaches the drawing area and at least one of the two colours is visible.
                if ((x + in_a >= 0 && y + in_b >= 0 && x - in_a < this.width && y - in_b < this.height || x + out_a >= 0 && y + out_b >= 0 && x - out_a < this.width && y - out_b < this.height) && (borderARGB != Chart.Transparent || fillARGB != Chart.Transparent)) {
                    if (this.antiAlias) {
                        this.drawAARing(x, y, in_a, in_b, out_a, out_b, borderARGB, fillARGB);
                    } else {
                        this.drawPlainRing(x, y, in_a, in_b, out_a, out_b, borderARGB, fillARGB);
                    }

                }
            } else {
                this.circle(x, y, out_a, out_b, borderColor, fillColor);
            }
        } else {
            this.circle(x, y, in_a, in_b, borderColor, fillColor);
        }

    }

    private void drawPlainRing(int x, int y, int in_a, int in_b, int out_a, int out_b, int borderColor, int fillColor) {
        Edge.Range[] in_range = this.getRangesA(in_a, in_b);
        Edge.Range[] out_range = this.getRangesB(out_a, out_b);
        // Each ellipse gets two edges running between offsets (0, b) and (0, -b) in opposite
        // directions. All four carry the border colour and are filled together by fillEdges.
        this.fillEdges(new Edge[]{new EllipseEdge(x, y, in_range, 0, in_b, 0, -in_b, borderColor), new
                EllipseEdge(x, y, in_range, 0, -in_b, 0, in_b, borderColor), new EllipseEdge(x, y, out_range,
                0, out_b, 0, -out_b, borderColor), new EllipseEdge(x, y, out_range, 0, -out_b, 0, out_b, borderColor
        )}, 4, fillColor);
    }

    private void drawAARing(int x, int y, int in_a, int in_b, int out_a, int out_b, int borderColor, int fillColor) {
        this.fillAAEdges(new AAEdge[]{
                new AAEllipseEdge(x, y, in_a, in_b, 0.0D, (double) in_b, 0.0D, (double) (-in_b), borderColor), new
                AAEllipseEdge(x, y, in_a, in_b, 0.0D, (double) (-in_b), 0.0D, (double) in_b, borderColor), new
                AAEllipseEdge(x, y, out_a, out_b, 0.0D, (double) out_b, 0.0D, (double) (-out_b), borderColor), new
                AAEllipseEdge(x, y, out_a, out_b, 0.0D, (double) (-out_b), 0.0D, (double) out_b, borderColor)
        }, 4, fillColor);
    }

    public void fill(int x, int y, int fillColor, int borderColor) {
        int fillARGB = this.getARGBColor(fillColor);
        int borderARGB = this.getARGBColor(borderColor);
        int pos = y * this.width + x;
        // The clip test must come first so that a seed outside the clip area never reads
        // pixels[pos]. A fully transparent fill colour does nothing, and so does a seed already
        // holding the fill or border colour.
        if (y >= this.clipTop && y <= this.clipBottom && x >= this.clipLeft && x <= this.clipRight && fillARGB != Chart.Transparent && this.pixels[pos] != fillARGB && this.pixels[pos] != borderARGB) {
            this.floodVisited = new boolean[this.pixels.length];
            this.floodFill(x, y, fillARGB, borderARGB);
            this.floodVisited = null;
        }

    }

    public void fill2(int x, int y, int fillColor, int borderColor) {
        this.fill(x, y, fillColor, borderColor);
    }

    public void fill(int x, int y, int fillColor) {
        int fillARGB = this.getARGBColor(fillColor);
        int pos = y * this.width + x;
        // Replaces the connected region sharing the seed pixel's current colour. Nothing happens
        // when that colour already equals the fill colour, or when the fill colour is fully
        // transparent.
        if (y >= this.clipTop && y <= this.clipBottom && x >= this.clipLeft && x <= this.clipRight && fillARGB != Chart.Transparent && this.pixels[pos] != fillARGB) {
            this.floodFill2(x, y, fillARGB, this.pixels[pos]);
        }

    }

    TTFText createText(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int fontIndex, int usage) {
        // Each text object receives the current anti-alias level.
        return TTFText.create(this, font, s, fontSize, outerx, outery, angle, italicCorrection, this.antiAliasLevel
                , fontIndex, usage);
    }

    public void text(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor, int alignment) {
        int fontARGB = this.getARGBColor(fontColor);
        // A fully transparent font colour draws nothing.
        if (fontARGB != Chart.Transparent) {
            this.text(font, s, fontSize, outerx, outery, angle, italicCorrection).draw(x, y, fontARGB, alignment);
        }

    }

    public void text(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor) {
        this.text(font, s, fontSize, outerx, outery, angle, italicCorrection, x, y, fontColor, 7);
    }

    public void text2(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor, int alignment) {
        this.text(font, s, fontSize, outerx, outery, angle, italicCorrection, x, y, fontColor, alignment);
    }

    public void text2(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor) {
        this.text(font, s, fontSize, outerx, outery, angle, italicCorrection, x, y, fontColor);
    }

    public void text(String font, String s, double fontHeight, int x, int y, int fontColor) {
        // Uses font size 0, with the height given for both outerx and outery, no rotation and
        // alignment 7.
        this.text(font, s, 0, fontHeight, fontHeight, 0.0D, false, x, y, fontColor, 7);
    }

    public TTFText text(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection) {
        // Text objects built here use font index 0 and usage Integer.MAX_VALUE.
        return this.createText(font, s, fontSize, outerx, outery, angle, italicCorrection, 0, 2147483647);
    }

    public TTFText text4(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection) {
        return this.text(font, s, fontSize, outerx, outery, angle, italicCorrection);
    }

    public TTFText text(String font, String s, double fontHeight) {
        return this.text(font, s, 0, fontHeight, fontHeight, 0.0D, false);
    }

    public TTFText text3(String font, String s, double fontHeight) {
        return this.text(font, s, fontHeight);
    }

    public void merge(DrawArea other, int destX, int destY, int alignment, int transparency) {
        this.mergePixels(other.pixels, other.getWidth(), destX, destY, alignment, transparency);
    }

    public void tile(DrawArea other, int transparency) {
        // A source with zero width and height is skipped. Copies are placed at whole multiples of
        // the source size from the top-left corner, and mergePixels clips those that run past the
        // clip rectangle.
        if (other.getWidth() + other.getHeight() > 0) {
            for (int y = 0; y < this.height; y += other.getHeight()) {
                for (int x = 0; x < this.width; x += other.getWidth()) {
                    this.merge(other, x, y, 7, transparency);
                }
            }

        }
    }

    void mergePixels(int[] other, int ow, int x, int y, int alignment, int transparency) {
        // A null source, or a transparency of 255 or more, draws nothing. The source height is its
        // pixel count divided by ow.
        if (other != null && transparency < 255) {
            int oh = other.length / ow;
            // The alignment offsets move the anchor point to the top-left corner of the source.
            x -= alignOffset(ow, alignment);
            y -= alignOffsetV(oh, alignment);
            // dstX and dstY are the first source column and row inside the clip rectangle, and
            // endX and endY are one past the last. With clipLeft 0 and x -3, dstX is 3. With
            // clipRight 99, x 90 and ow 20, endX is 10, covering destination columns 90 to 99.
            int dstX = Math.max(this.clipLeft - x, 0);
            int dstY = Math.max(this.clipTop - y, 0);
            int endX = Math.min(ow, this.clipRight - x + 1);
            int endY = Math.min(oh, this.clipBottom - y + 1);

            for (int line = dstY; line < endY; ++line) {
                int srcPos = line * ow;
                int destPos = (y + line) * this.width + x;

                for (int col = dstX; col < endX; ++col) {
                    int pixel = other[srcPos + col];
                    if (transparency > 0) {
                        // Raises the pixel's transparency byte by the given level and never lowers
                        // it: new = 255 - (255 - old) * (255 - transparency) / 255. An opaque
                        // pixel (0) merged at transparency 128 gets 255 - 255 * 127 / 255 = 128. A
                        // pixel at 100 merged at 51 gets 255 - 155 * 204 / 255 = 131.
                        pixel = pixel & 16777215 | 255 - (255 - (pixel >> 24 & 255)) * (255 - transparency) / 255 << 24;
                    }

                    // Fully transparent pixels are skipped, opaque ones copied and the rest blended.
                    int alpha = pixel & -16777216;
                    if (alpha != -16777216) {
                        if (alpha == 0) {
                            this.pixels[destPos + col] = pixel;
                        } else {
                            // The blend is given destination coordinates, not source ones.
                            this.pixels[destPos + col] = this.blend(this.pixels[destPos + col], pixel, x + col, y +
                                    line);
                        }
                    }
                }
            }

        }
    }

    public void setSearchPath(String filePath) {
        this.filePath = filePath;
    }

    public void setSearchPath(ClassLoader classLoader) {
        this.setSearchPath(classLoader, (String) null);
    }

    /**
     * Each setSearchPath form sets only its own fields, and settings made through the other forms
     * are kept.
     */
    public void setSearchPath(ClassLoader classLoader, String classPath) {
        this.classLoader = classLoader;
        this.classPath = classPath;
    }

    public void setSearchPath2(ClassLoader classLoader) {
        this.setSearchPath(classLoader);
    }

    public void setSearchPath2(ClassLoader classLoader, String classPath) {
        this.setSearchPath(classLoader, classPath);
    }

    public void setSearchPath(ServletContext context) {
        this.setSearchPath(context, (ServletRequest) null, (String) null);
    }

    public void setSearchPath(ServletContext context, ServletRequest request) {
        this.setSearchPath(context, request, (String) null);
    }

    public void setSearchPath(ServletContext context, ServletRequest request, String charsetName) {
        this.servletContext = context;
        this.servletRequest = request;
        this.charsetName = charsetName;
    }

    public void setSearchPath3(ServletContext context) {
        this.setSearchPath(context);
    }

    public void setSearchPath3(ServletContext context, ServletRequest request) {
        this.setSearchPath(context, request);
    }

    public void setSearchPath3(ServletContext context, ServletRequest request, String charsetName) {
        this.setSearchPath(context, request, charsetName);
    }

    public void setSearchPath(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSearchPath4(URL baseUrl) {
        this.setSearchPath(baseUrl);
    }

    public boolean loadGIF(String name) {
        try {
            // Returns false when the resource cannot be opened or decoding throws, and the
            // exception itself is dropped. The other loaders that take a name behave the same way.
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadGIF(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadGIF(InputStream in) throws IOException {
        GifDecoder gif = new GifDecoder(in);
        gif.readGif(1);
        this.setBuffer(gif.getWidth(), gif.getHeight(), gif.getPixels());
    }

    public boolean loadPNG(String name) {
        try {
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadPNG(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadPNG(InputStream in) throws IOException {
        PngDecoder png = new PngDecoder(in);
        png.decode();
        this.setBuffer(png.getWidth(), png.getHeight(), png.getPixels());
    }

    public boolean loadJPG(String name) {
        try {
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadJPG(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadJPG(InputStream in) throws IOException {
        JPEGImageDecoder jpeg = JPEGCodec.createJPEGDecoder(in);
        BufferedImage img = jpeg.decodeAsBufferedImage();
        Object buf = img.getRaster().getDataElements(0, 0, img.getWidth(), img.getHeight(), (Object) null);
        int i;
        // A byte raster is taken as one gray byte per pixel. Each byte becomes an opaque pixel
        // with that value in all three channels, so 0x80 becomes 0x808080.
        if (buf instanceof byte[]) {
            byte[] byteData = (byte[]) buf;
            int[] newPixels = new int[byteData.length];

            for (i = 0; i < newPixels.length; ++i) {
                int gray = byteData[i] & 255;
                newPixels[i] = gray << 16 | gray << 8 | gray;
            }

            this.setBuffer(img.getWidth(), img.getHeight(), newPixels);
        } else {
            this.setBuffer(img.getWidth(), img.getHeight(), (int[]) ((int[]) buf));

            for (i = 0; i < this.pixels.length; ++i) {
                // Clears the top byte of every pixel, so a decoded JPEG is always fully opaque in
                // this buffer.
                this.pixels[i] &= 16777215;
            }

        }
    }

    public boolean loadWMP(String name) {
        try {
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadWMP(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadWMP(InputStream in) throws IOException {
        WbmpReader wmp = new WbmpReader();
        int[] pixels = wmp.readPixels(in);
        this.setBuffer(wmp.getWidth(), wmp.getHeight(), pixels);
    }

    public boolean load(String name) {
        // The decoder is chosen from the extension, ignoring case. A name without a recognised
        // extension is decoded as GIF.
        if (endsWithIgnoreCase(name, ".gif")) {
            return this.loadGIF(name);
        } else if (!endsWithIgnoreCase(name, ".jpg") && !endsWithIgnoreCase(name, ".jpeg")) {
            if (endsWithIgnoreCase(name, ".png")) {
                return this.loadPNG(name);
            } else {
                return !endsWithIgnoreCase(name, ".wbmp") && !endsWithIgnoreCase(name, ".wmp") ? this.loadGIF(name) :
                        this.loadWMP(name);
            }
        } else {
            return this.loadJPG(name);
        }
    }

    public void load(Image img) throws InterruptedException {
        this.load(img, 0L);
    }

    public void load(Image img, long timeout) throws InterruptedException {
        // Passing true asks for pixels in the default RGB model. A timeout of 0 waits until
        // grabbing completes.
        PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
        pg.grabPixels(timeout);
        this.setBuffer(pg.getWidth(), pg.getHeight(), (int[]) pg.getPixels());

        for (int i = 0; i < this.pixels.length; ++i) {
            // PixelGrabber returns Java's default ARGB, where an alpha of 0xff is opaque. Flipping
            // the top byte converts it to this buffer's convention, where 0 is opaque. For example
            // 0xff112233 becomes 0x00112233, and a fully transparent 0x00xxxxxx becomes
            // 0xffxxxxxx.
            this.pixels[i] ^= -16777216;
        }

    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation, double fadeRange) {
        this.resample(new AffineMapper(a, b, c, d, e, f), background, interpolation, fadeRange);
    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation) {
        this.rAffineTransform(a, b, c, d, e, f, background, interpolation, 1.0D);
    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f, int background) {
        this.rAffineTransform(a, b, c, d, e, f, background, 1, 1.0D);
    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f) {
        // 16777215 is 0xffffff, opaque white under this buffer's convention where a top byte of 0
        // is opaque.
        this.rAffineTransform(a, b, c, d, e, f, 16777215, 1, 1.0D);
    }

    public void affineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation, double fadeRange) {
        // This is the determinant of the forward matrix (a b c / d e f), and the call below passes
        // its inverse to rAffineTransform. A singular matrix leaves the image unchanged. Scaling
        // by 2 (a = e = 2, others 0) passes 0.5, 0, 0, 0, 0.5, 0.
        double denom = a * e - b * d;
        if (denom != 0.0D) {
            this.rAffineTransform(e / denom, -b / denom, (f * b - c * e) / denom, -d / denom, a / denom, (c * d - f
                    * a) / denom, background, interpolation, fadeRange);
        }

    }

    public void affineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation) {
        this.affineTransform(a, b, c, d, e, f, background, interpolation, 1.0D);
    }

    public void affineTransform(double a, double b, double c, double d, double e, double f, int background) {
        this.affineTransform(a, b, c, d, e, f, background, 1, 1.0D);
    }

    public void affineTransform(double a, double b, double c, double d, double e, double f) {
        this.affineTransform(a, b, c, d, e, f, 16777215, 1, 1.0D);
    }

    public void sphereTransform(int a, int b, int background, int interpolation, double fadeRange) {
        this.resample(new CircularMapping(a, b, this.width, this.height), background, interpolation, fadeRange);
    }

    public void sphereTransform(int a, int b, int background, int interpolation) {
        this.sphereTransform(a, b, background, interpolation, 1.0D);
    }

    public void sphereTransform(int a, int b, int background) {
        this.sphereTransform(a, b, background, 1, 1.0D);
    }

    public void sphereTransform(int a, int b) {
        this.sphereTransform(a, b, 16777215, 1, 1.0D);
    }

    public void hCylinderTransform(int a, int background, int interpolation, double fadeRange) {
        this.resample(new SphereMapper2(a, this.height), background, interpolation, fadeRange);
    }

    public void hCylinderTransform(int a, int background, int interpolation) {
        this.hCylinderTransform(a, background, interpolation, 1.0D);
    }

    public void hCylinderTransform(int a, int background) {
        this.hCylinderTransform(a, background, 1, 1.0D);
    }

    public void hCylinderTransform(int a) {
        this.hCylinderTransform(a, 16777215, 1, 1.0D);
    }

    public void vCylinderTransform(int a, int background, int interpolation, double fadeRange) {
        this.resample(new SphereMapper(a, this.width), background, interpolation, fadeRange);
    }

    public void vCylinderTransform(int a, int background, int interpolation) {
        this.vCylinderTransform(a, background, interpolation, 1.0D);
    }

    public void vCylinderTransform(int a, int background) {
        this.vCylinderTransform(a, background, 1, 1.0D);
    }

    public void vCylinderTransform(int a) {
        this.vCylinderTransform(a, 16777215, 1, 1.0D);
    }

    public void vTriangleTransform(int r, int background, int interpolation, double fadeRange) {
        // -1 selects the full height, while hTriangleTransform uses the full width for the same
        // value.
        if (r == -1) {
            r = this.height;
        }

        this.resample(new LinearMapper(r, this.width, this.height), background, interpolation, fadeRange);
    }

    public void vTriangleTransform(int r, int background, int interpolation) {
        this.vTriangleTransform(r, background, interpolation, 1.0D);
    }

    public void vTriangleTransform(int r, int background) {
        this.vTriangleTransform(r, background, 1, 1.0D);
    }

    public void vTriangleTransform(int r) {
        this.vTriangleTransform(r, 16777215, 1, 1.0D);
    }

    public void vTriangleTransform() {
        this.vTriangleTransform(-1, 16777215, 1, 1.0D);
    }

    public void hTriangleTransform(int r, int background, int interpolation, double fadeRange) {
        if (r == -1) {
            r = this.width;
        }

        this.resample(new RadialMapper(r, this.width, this.height), background, interpolation, fadeRange);
    }

    public void hTriangleTransform(int r, int background, int interpolation) {
        this.hTriangleTransform(r, background, interpolation, 1.0D);
    }

    public void hTriangleTransform(int r, int background) {
        this.hTriangleTransform(r, background, 1, 1.0D);
    }

    public void hTriangleTransform(int r) {
        this.hTriangleTransform(r, 16777215, 1, 1.0D);
    }

    public void hTriangleTransform() {
        this.hTriangleTransform(-1, 16777215, 1, 1.0D);
    }

    public void shearTransform(double xShear, double yShear, int background, int interpolation, double fadeRange) {
        // The coefficients are the inverse of the forward matrix (1 xShear / yShear 1 + xShear *
        // yShear), which is an x shear followed by a y shear. Its determinant is always 1, so it
        // is never singular. xShear 0.5 with yShear 0 passes 1, -0.5, 0, 0, 1, 0.
        this.rAffineTransform(1.0D + xShear * yShear, -xShear, 0.0D, -yShear, 1.0D, 0.0D, background, interpolation
                , fadeRange);
    }

    public void shearTransform(double xShear, double yShear, int background, int interpolation) {
        this.shearTransform(xShear, yShear, background, interpolation, 1.0D);
    }

    public void shearTransform(double xShear, double yShear, int background) {
        this.shearTransform(xShear, yShear, background, 1, 1.0D);
    }

    public void shearTransform(double xShear, double yShear) {
        this.shearTransform(xShear, yShear, 16777215, 1, 1.0D);
    }

    public void shearTransform(double xShear) {
        this.shearTransform(xShear, 0.0D, 16777215, 1, 1.0D);
    }

	//
	// Wave transformation
	//
	/**
	 * <p>Applies a wave transformation to the DrawArea.</p>
	 * 
	 * @param waveWidth :The number of steps in one wave cycle.
	 * @param waveHeight :The amplitude of the wave in pixels.
	 * @param waveDir :The direction of the displacement in degrees.
	 * @param waveAngle :The phase of the sine wave in degrees.
	 * @param vertical :Whether to use a triangular wave with the displacement direction turned
	 * by a quarter turn instead of a sine wave.
	 * @param transparent :The color passed to the resampling.
	 * @param waveMode :The background handling mode passed to the resampling.
	 * @param edgeOffset :The edge offset passed to the resampling.
	 */
	public void waveTransform(int waveWidth, double waveHeight, double waveDir, double waveAngle, boolean vertical,
		int transparent, int waveMode, double edgeOffset) {

		// Allocate the offset table for one wave cycle
		double [] xtrans = new double [waveWidth];
		// A zero waveWidth gives empty tables, and a negative one throws when the arrays are
		// allocated.
		double [] ytrans = new double [waveWidth];
		
		double rotateCosine = Math.cos(Math.toRadians(waveDir));
		double rotateSine = Math.sin(Math.toRadians(waveDir));
		// With waveDir 0, the sine branch moves pixels only along y. Swapping cosine and sine here
		// makes waveDir 0 move pixels only along x.
		if (vertical) {
			// triangular waves
			double tmp = rotateCosine;
			rotateCosine = rotateSine;
			rotateSine = tmp;
			
			// The triangle rises from 0 to waveHeight over the first quarter, falls to -waveHeight
			// by three quarters, then climbs back toward 0. With waveWidth 8 and waveHeight 10,
			// the values are 0, 5, 10, 5, 0, -5, -10, -5. The quarter bounds use integer division.
			for (int j = 0; j < waveWidth; ++j) {
				double waveAmp = 0;
				if (j < waveWidth / 4)
					waveAmp = 4 * j * waveHeight / waveWidth;
				else if (j < waveWidth * 3 / 4)
					waveAmp = (2 - 4 * (double)j / (double)waveWidth) * waveHeight;
				else
					waveAmp = (4 * (double)j / (double)waveWidth - 4) * waveHeight;
				xtrans[j] = waveAmp * rotateSine;
				ytrans[j] = waveAmp * rotateCosine;
			}
		} else {
			// sinusoidal waves
			for (int j = 0; j < waveWidth; ++j) {
				// waveAngle shifts the phase. With waveWidth 4 and waveAngle 0, the amplitudes are
				// 0, h, 0, -h.
				double waveAmp = waveHeight * Math.sin(Math.toRadians(waveAngle + 360.0 * j / waveWidth));
				xtrans[j] = waveAmp * rotateSine;
				ytrans[j] = waveAmp * rotateCosine;
			}
		}

		// Generate the wave transformed image
		resample(new TileMapper(xtrans, ytrans, vertical), transparent, waveMode, edgeOffset);
	}

	/**
	 * The shorter overloads default to transparent 0xffffff, waveMode 1 and edgeOffset 1.
	 */
	public void waveTransform(int waveWidth, double waveHeight, double waveDir, double waveAngle, boolean vertical,
		int transparent, int waveMode) {
		waveTransform(waveWidth, waveHeight, waveDir, waveAngle, vertical, transparent, waveMode, 1);
	}

	public void waveTransform(int waveWidth, double waveHeight, double waveDir, double waveAngle, boolean vertical, int transparent) {
		waveTransform(waveWidth, waveHeight, waveDir, waveAngle, vertical, transparent, 1, 1);
	}

	public void waveTransform(int waveWidth, double waveHeight, double waveDir, double waveAngle, boolean vertical) {
		waveTransform(waveWidth, waveHeight, waveDir, waveAngle, vertical, 0xffffff, 1, 1);
	}

	public void waveTransform(int waveWidth, double waveHeight, double waveDir, double waveAngle) {
		waveTransform(waveWidth, waveHeight, waveDir, waveAngle, false, 0xffffff, 1, 1);
	}

	public void waveTransform(int waveWidth, double waveHeight, double waveDir) {
		waveTransform(waveWidth, waveHeight, waveDir, 0, false, 0xffffff, 1, 1);
	}

	public void waveTransform(int waveWidth, double waveHeight) {
		waveTransform(waveWidth, waveHeight, 0, 0, false, 0xffffff, 1, 1);
	}

	/**
	 * <p>Saves the DrawArea as a PNG, GIF, JPG, WBMP or BMP file. The file format is identified
	 * by the file name's extension; PNG is used for unknown extensions.</p>
	 * 
	 * @return True for success, False if failed.
	 */
	public boolean out(String filename) {
		// Extensions are checked case-insensitively. Both ".jpeg" and ".wmp" are accepted, and
		// anything unmatched is written as PNG.
		if (endsWithIgnoreCase(filename, ".gif"))
			return outGIF(filename);
		else if (endsWithIgnoreCase(filename, ".jpg") || endsWithIgnoreCase(filename, ".jpeg"))
			return outJPG(filename, 80);
		else if (endsWithIgnoreCase(filename, ".png"))
			return outPNG(filename);
		else if (endsWithIgnoreCase(filename, ".wbmp") || endsWithIgnoreCase(filename, ".wmp"))
			return outWMP(filename);
		else if (endsWithIgnoreCase(filename, ".bmp"))
			return outBMP(filename);
		else
			return outPNG(filename);
	}

	/**
	 * <p>Saves the DrawArea as a GIF file.</p>
	 * 
	 * @return True for success, False if failed.
	 */
	public boolean outGIF(String filename) {
		try {
			FileOutputStream fileOutput = new FileOutputStream(filename);
			BufferedOutputStream fileOutputBuffer = new BufferedOutputStream(fileOutput);

			outGIF(fileOutputBuffer);
			// The buffer is closed first so its pending bytes reach the file. Any exception makes
			// this method return false.
			fileOutputBuffer.close();
			fileOutput.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>Saves the DrawArea as a PNG file.</p>
	 * 
	 * @return True for success, False if failed.
	 */
	public boolean outPNG(String filename) {
		try {
			FileOutputStream fileOutput = new FileOutputStream(filename);
			BufferedOutputStream fileOutputBuffer = new BufferedOutputStream(fileOutput);

			outPNG(fileOutputBuffer);
			fileOutputBuffer.close();
			fileOutput.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>Saves the DrawArea as a JPG file.</p>
	 * 
	 * @param quality :JPG quality factor.
	 * @return True for success, False if failed.
	 */
	public boolean outJPG(String filename, int quality) {
		try {
			FileOutputStream fileOutput = new FileOutputStream(filename);
			BufferedOutputStream fileOutputBuffer = new BufferedOutputStream(fileOutput);

			outJPG(fileOutputBuffer, quality);
			fileOutputBuffer.close();
			fileOutput.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>Saves the DrawArea as a JPG file with quality 80.</p>
	 * 
	 * @return True for success, False if failed.
	 */
	public boolean outJPG(String filename) {
		// Quality defaults to 80, the same value used by out for ".jpg".
		return outJPG(filename, 80);
	}

	/**
	 * <p>Saves the DrawArea as a WBMP file.</p>
	 * 
	 * @return True for success, False if failed.
	 */
	public boolean outWMP(String filename) {
		try {
			FileOutputStream fileOutput = new FileOutputStream(filename);
			BufferedOutputStream fileOutputBuffer = new BufferedOutputStream(fileOutput);

			outWMP(fileOutputBuffer);
			fileOutputBuffer.close();
			fileOutput.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>Saves the DrawArea as a BMP file.</p>
	 * 
	 * @return True for success, False if failed.
	 */
	public boolean outBMP(String filename) {
		try {
			FileOutputStream fileOutput = new FileOutputStream(filename);
			BufferedOutputStream fileOutputBuffer = new BufferedOutputStream(fileOutput);

			outBMP(fileOutputBuffer);
			fileOutputBuffer.close();
			fileOutput.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>Saves the DrawArea as a GIF in memory.</p>
	 * 
	 * @return The GIF image in binary format, or null if failed.
	 */
	public byte [] outGIF() {
		try {
			// The 32768-byte initial capacity grows as needed. Any exception gives null.
			ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
			outGIF(out);
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public byte [] outGIF2() {
		return outGIF();
	}

	/**
	 * <p>Saves the DrawArea as a PNG in memory.</p>
	 * 
	 * @return The PNG image in binary format, or null if failed.
	 */
	public byte [] outPNG() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
			outPNG(out);
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public byte [] outPNG2() {
		return outPNG();
	}

	/**
	 * <p>Saves the DrawArea as a JPG in memory.</p>
	 * 
	 * @param quality :JPG quality factor.
	 * @return The JPG image in binary format, or null if failed.
	 */
	public byte [] outJPG(int quality) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
			outJPG(out, quality);
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * <p>Saves the DrawArea as a JPG in memory with quality 80.</p>
	 * 
	 * @return The JPG image in binary format, or null if failed.
	 */
	public byte [] outJPG() {
		return outJPG(80);
	}

	public byte [] outJPG2(int quality) {
		return outJPG(quality);
	}

	public byte [] outJPG2() {
		return outJPG();
	}

	/**
	 * <p>Saves the DrawArea as a WBMP in memory.</p>
	 * 
	 * @return The WBMP image in binary format, or null if failed.
	 */
	public byte [] outWMP() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
			outWMP(out);
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public byte [] outWMP2() {
		return outWMP();
	}

	/**
	 * <p>Saves the DrawArea as a BMP in memory.</p>
	 * 
	 * @return The BMP image in binary format, or null if failed.
	 */
	public byte [] outBMP() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
			outBMP(out);
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public byte [] outBMP2() {
		return outBMP();
	}

	/**
	 * <p>Gets the image as a java.awt.Image object.</p>
	 * 
	 * @return The image, or null if there are no pixels.
	 */
	public Image outImage() {
		return outImage(null);
	}

	/**
	 * <p>Gets the image as a java.awt.Image object.</p>
	 * 
	 * @param saveTo :A java.awt.BufferedImage object to reuse if its size and type fit. May
	 * be null.
	 * @return The image, or null if there are no pixels.
	 */
	public Image outImage(BufferedImage saveTo) {
		if (pixels == null)
			return null;
		
		// This runs on every export, so it changes the pixels before they are converted.
		drawWatermark();

		// The ARGB path is taken when the transparent color is the -1 sentinel or the image has
		// alpha. Otherwise the alpha byte is dropped by TYPE_INT_RGB and pixels are copied
		// unchanged.
		if ((backgroundColor == -1) || (hasAlpha)) {
			// The caller's image is reused only if width, height and type all match. Callers must
			// use the returned object, which may be a new image.
			if ((saveTo == null) || (saveTo.getWidth() != width) || (saveTo.getHeight() != height) || 
				(saveTo.getType() != BufferedImage.TYPE_INT_ARGB))
				saveTo = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			// The alpha channel is stored inverted
			int [] buffer = ((DataBufferInt)saveTo.getRaster().getDataBuffer()).getData();
			// Internal pixels keep alpha inverted, with 0 meaning opaque. XOR with 0xff000000
			// flips only the top byte into standard ARGB. For example, 0x00ff0000 becomes
			// 0xffff0000 (opaque red), and 0xff000000 (transparent) becomes 0. The loop assumes
			// the buffer holds exactly width * height entries, which the size check above
			// guarantees.
			for (int i = 0; i < buffer.length; ++i)
				buffer[i] = 0xff000000 ^ pixels[i];

			return saveTo;
		}
	
		if ((saveTo == null) || (saveTo.getWidth() != width) || (saveTo.getHeight() != height) || 
			(saveTo.getType() != BufferedImage.TYPE_INT_RGB))
			saveTo = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		int [] buffer = ((DataBufferInt)saveTo.getRaster().getDataBuffer()).getData();
			System.arraycopy(pixels, 0, buffer, 0, pixels.length);

		return saveTo;		
	}

	//
	// Get or set the image quality
	//
	/**
	 * <p>Sets the image palette mode.</p>
	 * 
	 * @param paletteMode :Specifies the palette mode.
	 */
	public void setPaletteMode(int paletteMode) {
		this.paletteMode = paletteMode;
	}

	/**
	 * <p>Sets the dithering method.</p>
	 * 
	 * @param ditherMethod :The dithering method.
	 */
	public void setDitherMethod(int ditherMethod) {
		this.ditherMethod = ditherMethod;
	}

	/**
	 * <p>Sets the transparent color.</p>
	 * 
	 * @param color :The color code of the transparent color, or -1.
	 */
	public void setTransparentColor(int color) {
		// -1 is kept as the "no transparent color" sentinel. Any other code is resolved now, so a
		// table index is fixed to that entry's current value.
		backgroundColor = (color == -1) ? -1 : getARGBColor(color);
	}

	/**
	 * Check if there is transparent color in the image. 
	 */
	private boolean hasTransparentColor() {
		// 0xff000000 is itself the transparent code, so it counts as having no separate
		// transparent color.
		return (backgroundColor != -1) && (backgroundColor != 0xff000000);
	}

	/**
	 * <p>Sets the anti-alias level for text in the DrawArea.</p>
	 * 
	 * @param antiAliasText :The anti-alias level for text.
	 */
	public void setAntiAliasText(int antiAliasText) {
		antiAliasLevel = antiAliasText;
	}

	/**
	 * <p>Sets whether anti-aliasing is used for general drawing operations, and the
	 * anti-alias level for text.</p>
	 * 
	 * @param antiAlias :Whether anti-aliasing should be used.
	 * @param antiAliasText :The anti-alias level for text.
	 */
	public void setAntiAlias(boolean antiAlias, int antiAliasText) {
		this.antiAlias = antiAlias;
		this.antiAliasLevel = antiAliasText;
	}

	/**
	 * <p>Sets whether anti-aliasing is used, with text anti-alias level 2.</p>
	 * 
	 * @param antiAlias :Whether anti-aliasing should be used.
	 */
	public void setAntiAlias(boolean antiAlias) {
		// The text anti-alias level defaults to 2.
		setAntiAlias(antiAlias, 2);
	}

	/**
	 * <p>Turns on anti-aliasing for the DrawArea, with text anti-alias level 2.</p>
	 */
	public void setAntiAlias() {
		setAntiAlias(true, 2);
	}

	/**
	 * <p>Sets the interlace output mode.</p>
	 * 
	 * @param interlace :Whether the image should be interlaced or not.
	 */
	public void setInterlace(boolean interlace) {
		this.interlace = interlace;
	}

	//
	// Color Table and Color Intepolation Functions
	//

	/**
	 * <p>Copies colors into the color table.</p>
	 * 
	 * @param colorTable :An array of colors, which can be basic colors, or special colors.
	 * @param start :The position of the first color; only its lower 16 bits are used.
	 */
	public void setColorTable(int [] colorTable, int start) {
		// The position is defined as the lower half of the color code (first entry is 0)
		start = start & 0xffff;
		
		// Check for invalid inputs
		if ((colorTable == null) || (colorTable.length <= 0) || (start >= 0x8000))
			return;
		
		// Limit range to available spaces
		int len = colorTable.length;
		// Positions from 0x8000 up are read as direct colors by getARGBColor, so the table stops
		// at 0x7fff. For example, 10 colors at start 0x7ffa keep only 6.
		if (len + start >= 0x8000)
			len = 0x8000 - start;
		
		// Need to expand table to fit the size?
		if (this.colorTable.length < len + start) {
			// New slots are filled with 0xff000000, which getARGBColor treats as transparent. Only
			// the first colorTableSize entries are copied, even though 128 slots are allocated
			// initially.
			int [] newTable = new int[len + start];
			Arrays.fill(newTable, 0xff000000);
			System.arraycopy(this.colorTable, 0, newTable, 0, this.colorTableSize);
			this.colorTable = newTable;
		}

		// Copy the colors to the table
		for (int i = 0; i < len; ++i)
			this.colorTable[i + start] = getARGBColor(colorTable[i]);
		// The table size only grows. Entries in a gap below start stay transparent.
		this.colorTableSize = Math.max(this.colorTableSize, len + start);
	}

	/**
	 * <p>Set color table entry</p> 
	 */
	void setColorTableEntry(int color, int pos) {
		pos = pos & 0xffff;
		// Same limits as setColorTable. The table grows to exactly pos + 1 entries.
		if (pos >= 0x8000)
			return;
		else if (colorTable.length <= pos) {
			int [] newTable = new int[1 + pos];
			Arrays.fill(newTable, 0xff000000);
			System.arraycopy(this.colorTable, 0, newTable, 0, this.colorTableSize);
			this.colorTable = newTable;			
		}
		this.colorTable[pos] = getARGBColor(color);
		this.colorTableSize = Math.max(this.colorTableSize, pos + 1);
	}

	/**
	 * <p>Converts a color code that is possibly using special colors (such as color tables or
	 * color functions) to a real ARGB color code.</p>
	 * 
	 * @param color :A color code that can be basic colors, or special colors.
	 * @return The real ARGB color code.
	 */
	public int getARGBColor(int color) {
		// Colors resolved by the Chart class are cached by their code
		if ((color & 0xffc00000) == 0xff800000) {
			Long key = new Long(color & 0xffffffffL);
			Object cachedColor = argbCache.get(key);
			if (cachedColor != null)
				return ((Integer)cachedColor).intValue();
			int newColor = Chart.drawGlare(this, color);
			argbCache.put(key, new Integer(newColor));
			return newColor;
		} else if ((color & 0xffff0000) != 0xffff0000)
			return color;

		color = color & 0xffff;
		if (color == 0xffff)
			// Transparent
			return 0xff000000;
		else if ((color & 0x8000) != 0)
			return color;

		if (color < colorTableSize)
			// Directly indexing through color table
			return colorTable[color];

		// If color table size is zero, just treat the color directly as an ARGB color. 
		if (colorTableSize == 0)
			return color;

		// Wrap around the color table, skipping the first 8 entries if the table is larger
		return (colorTableSize > 8) ? 
			colorTable[(color - 8) % (colorTableSize - 8) + 8] :
			colorTable[color % colorTableSize];
	}

	/**
	 * <p>Get the actual color given a color that may represent a color function, and a
	 * position.</p>
	 * 
	 * @param color :The color code that can be basic colors, or special colors.
	 * @return The real ARGB color code.
	 */
	public int getARGBColor(int color, int x, int y) {
		// If the color is a color function, compute the actual color at the position
		for (int i = 0; i < 20; ++i) {
			// Get the ARGB value of the color (to resolve indirect color table cases)
			int argbColor = getARGBColor(color);
			
			// If the color is not a color function, then it is just the actual color.
			if ((argbColor & 0xffff0000) != 0xfffe0000)
				return argbColor;

			// An unknown color function is treated as transparent
			int colorFunction = argbColor & 0xffff;
			// alphaThreshold is the number of registered functions, so any index at or past it has
			// no function behind it.
			if (colorFunction >= alphaThreshold)
				return 0xff000000;
		
			// The color is indeed a color function,so get the value at the position
			color = colorFunctions[colorFunction].colorAt(x, y);
		}
		
		// Give up after too many levels of indirection
		return color;
	}

	public int getARGBColor2(int color, int x, int y) {
		return getARGBColor(color, x, y);
	}

	/**
	 * <p>Adjusts a color to half its opacity.</p>
	 * 
	 * @param color :The color code to adjust. It may be a standard color, a color table
	 * color, or a color function.
	 */
	public int halfColor(int color) {
		return blendColor(color, 0.5);
	}

	/**
	 * <p>Adjusts the opacity of a color.</p>
	 * 
	 * @param color :The color code to adjust. 
	 * @param weight :The weight to apply to the color. Between 0 to 1.
	 */
	int blendColor(int color, double weight) {
		// Convert the weight from 0 - 1 to 1024 scale.
		int alpha1024 = (int) Math.round(weight * 1024.0);

		// If alpha is not changed, just return the orginal color.
		if (alpha1024 == 1024)
			return color;
		
		// Make sure the color is resolved
		int argbColor = getARGBColor(color);

		// If the color is not a color function, just adjust it directly
		if ((argbColor & 0xffff0000) != 0xfffe0000)
			return ColorTransparency.applyAlpha(argbColor, alpha1024);

		// An unknown color function is treated as transparent
		if ((argbColor & 0xffff) >= alphaThreshold)
			return 0xff000000;
		
		// Reuse the color function created earlier for the same color and alpha
		Long key = new Long((long)alpha1024 << 32 | (argbColor & 0xffffffffL) | 0x1000000000000000L);
		Object cachedColor = argbCache.get(key);
		if (cachedColor != null)
			return ((Integer)cachedColor).intValue();
		
		// Save the converted color to the cached hash table.
		int newColor = addColorFunction(new ColorTransparency(this, argbColor, alpha1024));
		argbCache.put(key, new Integer(newColor));
		return newColor;
	}

	/**
	 * Registers a color function and returns the color code that refers to it.
	 * 
	 * @param colorFunction :The color function.
	 * @return The color code.
	 */	
	int addColorFunction(ColorMapper colorFunction) {
		// alphaThreshold is both the count of registered functions and the next free index.
		// Entries are never removed, so every call except cached blends uses a new slot.
		if (alphaThreshold >= colorFunctions.length) {
			// Grow the array geometrically
			ColorMapper [] newArray = new ColorMapper[colorFunctions.length * 2];
			System.arraycopy(colorFunctions, 0, newArray, 0, colorFunctions.length);
			Arrays.fill(newArray, colorFunctions.length, newArray.length, null);
			colorFunctions = newArray;
		}

		// Save the color function in the array
		colorFunctions[alphaThreshold++] = colorFunction;
		// The returned code is 0xfffe0000 plus the index, for example 0xfffe0003 for the fourth
		// function.
		return 0xfffe0000 | (alphaThreshold - 1);
	}

	/**
	 * <p>Returns a color code for drawing dashed lines using the specified color and pen
	 * style.</p>
	 * 
	 * @param color :The color code.
	 * @param pattern :The dash pattern.
	 * @return The dashed pen color.
	 */
	public int dashLineColor(int color, int pattern) {
		// 0xffff0007 is passed through unresolved. Any other color is resolved now, so later table
		// changes do not affect the dash.
		if (color != 0xffff0007)
			color = getARGBColor(color);
		
		// create the pattern instance
		return addColorFunction(new DashedPattern(color, pattern));
	}

	public int dashLineColor(int color) {
		// The default dash pattern is 0x00000505.
		return dashLineColor(color, 0x00000505);
	}

	/**
	 * <p>Returns a color code for a texture fill pattern given as an array of colors.</p>
	 * 
	 * @param patternArray :An array of colors for the pattern.
	 * @param numOfCols :The pattern dimension that divides the array length.
	 * @param orgX :X Origin.
	 * @param orgY :Y Origin.
	 * @return The color code.
	 */
	public int patternColor(int [] patternArray, int numOfCols, int orgX, int orgY) {
		// Check for intput arguments
		if ((patternArray == null) || (patternArray.length <= 0) || (numOfCols <= 0))
			return 0xff000000;	
			
		int numOfRows = patternArray.length / numOfCols;
		// If there are more columns than entries, the whole array becomes one row. For example, 3
		// entries with 5 columns gives 1 row of 3.
		if (numOfRows <= 0) {
		    numOfRows = 1;
		    numOfCols = patternArray.length;
		}
		
		// Convert to ARGB colors
		int [] pattern = toArgbColors(patternArray);
			
		// create the pattern instance
		return addColorFunction(new TiledFillPattern(pattern, numOfRows, numOfCols, orgX, orgY));
	}

	public int patternColor(int [] patternArray, int numOfCols, int orgX) {
		return patternColor(patternArray, numOfCols, orgX, 0);
	}

	public int patternColor(int [] patternArray, int numOfCols) {
		return patternColor(patternArray, numOfCols, 0, 0);
	}

	/**
	 * <p>Creates a texture fill color based on an image file.</p>
	 * 
	 * @param filename :The file name of the image file.
	 * @return The color code, or transparent if the image cannot be loaded.
	 */
	public int patternColor(String filename, int orgX, int orgY) {
		// load replaces this 1 x 1 area. A failed load yields transparent.
		DrawArea patternArea = createBlankArea(1, 1);
		if (patternArea.load(filename)) {
			int rslt = patternColor(patternArea.pixels, patternArea.height, orgX, orgY); 
			return rslt;
		}
		return 0xff000000;
	}

	public int patternColor(String filename) {
		return patternColor(filename, 0, 0);
	}

	public int patternColor2(String filename, int orgX, int orgY) {
		return patternColor(filename, orgX, orgY);
	}

	public int patternColor2(String filename) {
		return patternColor(filename);
	}

	/**
	 * <p>Creates a gradient color.</p>
	 * 
	 * @param colorArray :The color array that defines the gradient color.
	 * @param angle :Gradient angle in degrees. Default = 90.
	 * @param scale :Gradient scaling factor. Default = 1.0.
	 * @param orgX :Offset at the origin to shift the gradient pattern.
	 * @param orgY :Offset at the origin to shift the gradient pattern.
	 * @return The color code.
	 */
	public int gradientColor(int [] colorArray, double angle, double scale, int orgX, int orgY) {
		// Check for invalid arguments
		if ((colorArray == null) || (colorArray.length < 4))
			return 0xff000000;
			
		int [] argbColors = toArgbColors(colorArray);
		return addColorFunction(new GradientColorMap(argbColors, angle, scale, orgX, orgY, true));
	}

	public int gradientColor(int [] colorArray, double angle, double scale) {
		return gradientColor(colorArray, angle, scale, 0, 0);
	}

	public int gradientColor(int [] colorArray, double angle) {
		return gradientColor(colorArray, angle, 1, 0, 0);
	}

	public int gradientColor(int [] colorArray) {
		return gradientColor(colorArray, 90, 1, 0, 0);
	}

	public int gradientColor2(int [] colorArray, double angle, double scale, int orgX, int orgY) {
		return gradientColor(colorArray, angle, scale, orgX, orgY);
	}

	public int gradientColor2(int [] colorArray, double angle, double scale) {
		return gradientColor(colorArray, angle, scale);
	}

	public int gradientColor2(int [] colorArray, double angle) {
		return gradientColor(colorArray, angle);
	}

	public int gradientColor2(int [] colorArray) {
		return gradientColor(colorArray);
	}

	/**
	 * <p>Creates a gradient color between a start color and an end color.</p>
	 * 
	 * @param startX :The x coordinate at which the color is the startColor.
	 * @param startY :The y co-ordinate at which the color is the startColor.
	 * @param endX :The x coordinate at which the color is the endColor.
	 * @param endY :The y co-ordinate at which the color is the endColor.
	 * @param startColor :The color to use at the start position.
	 * @param endColor :The color to use at the end position.
	 * @return The color code.
	 */
	public int gradientColor(int startX, int startY, int endX, int endY, int startColor, int endColor) {
		return addColorFunction(new GradientColorMap(startX, startY, endX, endY,
			getARGBColor(startColor), getARGBColor(endColor), true));
	}

	/**
	 * <p>Creates a gradient color from a color array.</p>
	 * 
	 * @param colorArray :The color array.
	 * @param angle :The angle of the gradient
	 * @param gradientSize :The gradient size.
	 * @param translucency :The translucency.
	 * @return The color code.
	 */
	int gradientColorFromArray(int [] colorArray, double angle, double gradientSize, double translucency) {
		// Check for invalid arguments
		if ((colorArray == null) || (colorArray.length < 4))
			return 0xff000000;

		int [] argbColors = toArgbColors(colorArray);
		return addColorFunction(new GradientLookup(this, argbColors, angle, gradientSize, translucency));
	}

	/**
	 * <p>Creates a linear gradient color between a start color and an end color.</p>
	 * 
	 * @param x1 :The x coordinate at which the color is the startColor.
	 * @param y1 :The y co-ordinate at which the color is the startColor.
	 * @param x2 :The x coordinate at which the color is the endColor.
	 * @param y2 :The y co-ordinate at which the color is the endColor.
	 * @param startColor :The color to use at the start position (x1, y1).
	 * @param endColor :The color to use at the end position (x2, y2).
	 * @param extendAtEdges :Whether positions outside the gradient take the edge colors.
	 * @return The color code.
	 */
	public int linearGradientColor(int x1, int y1, int x2, int y2, int startColor, int endColor,
			boolean extendAtEdges) {
		return addColorFunction(new GradientColorMap(x1, y1, x2, y2, getARGBColor(startColor),
			getARGBColor(endColor), extendAtEdges));
	}

	public int linearGradientColor(int x1, int y1, int x2, int y2, int startColor, int endColor) {
		return linearGradientColor(x1, y1, x2, y2, startColor, endColor, false);
	}

	/**
	 * <p>Creates a linear gradient color from a color list.</p>
	 * 
	 * @param x1 :The x coordinate of the start point.
	 * @param y1 :The y coordinate of the start point.
	 * @param x2 :The x coordinate of the end point.
	 * @param y2 :The y coordinate of the end point.
	 * @param colorList :The color list.
	 * @param extendAtEdges :Whether positions outside the gradient take the edge colors.
	 * @return The color code.
	 */
	public int linearGradientColor(int x1, int y1, int x2, int y2, int [] colorList, boolean extendAtEdges) {
		if ((colorList == null) || (colorList.length < 4))
			return 0xff000000;
		int [] argbColors = toArgbColors(colorList);
		return addColorFunction(new GradientColorMap(x1, y1, x2, y2, argbColors, extendAtEdges));
	}

	public int linearGradientColor(int x1, int y1, int x2, int y2, int [] colorList) {
		return linearGradientColor(x1, y1, x2, y2, colorList, false);
	}

	public int linearGradientColor2(int x1, int y1, int x2, int y2, int [] colorList, boolean extendAtEdges) {
		return linearGradientColor(x1, y1, x2, y2, colorList, extendAtEdges);
	}

	public int linearGradientColor2(int x1, int y1, int x2, int y2, int [] colorList) {
		return linearGradientColor(x1, y1, x2, y2, colorList);
	}

	/**
	 * <p>Creates a radial gradient color between a centre color and an edge color.</p>
	 * 
	 * @param cx :The x coordinate of the gradient centre.
	 * @param cy :The y coordinate of the gradient centre.
	 * @param changingRadius :The first radius. Must be positive.
	 * @param fixedRadius :The second radius; the first radius is used if it is not positive.
	 * @param centreColor :The color in the gradient's centre.
	 * @param edgeColor :The color at the edge of the gradient.
	 * @param cycleRepeat :Default = False.
	 * @return The color code.
	 */
	public int radialGradientColor(int cx, int cy, int changingRadius, int fixedRadius,
		int centreColor, int edgeColor, boolean cycleRepeat) {
		// A non-positive changingRadius gives transparent. A non-positive fixedRadius falls back
		// to changingRadius.
		if (changingRadius <= 0)
			return 0xff000000;
		return addColorFunction(new RadialFalloff(cx, cy, changingRadius, (fixedRadius > 0) ? 
			fixedRadius : changingRadius, getARGBColor(centreColor), getARGBColor(edgeColor), cycleRepeat));
	}

	public int radialGradientColor(int cx, int cy, int changingRadius, int fixedRadius, int centreColor, int edgeColor) {
		return radialGradientColor(cx, cy, changingRadius, fixedRadius, centreColor, edgeColor, false);
	}

	/**
	 * <p>Creates a radial gradient color from a color list.</p>
	 * 
	 * @param cx :The x coordinate of the gradient centre.
	 * @param cy :The y coordinate of the gradient centre.
	 * @param changingRadius :The first radius. Must be positive.
	 * @param fixedRadius :The second radius; the first radius is used if it is not positive.
	 * @param colorList :The color list.
	 * @param cycleRepeat :Default = False.
	 * @return The color code.
	 */
	public int radialGradientColor(int cx, int cy, int changingRadius, int fixedRadius, int [] colorList,
			boolean cycleRepeat) {
		if ((colorList == null) || (colorList.length < 4) || (changingRadius <= 0))
			return 0xff000000;
		int [] argbColors = toArgbColors(colorList);
		return addColorFunction(new RadialFalloff(argbColors, cx, cy, changingRadius, 
			(fixedRadius > 0) ? fixedRadius : changingRadius, cycleRepeat));
	}

	public int radialGradientColor(int cx, int cy, int changingRadius, int fixedRadius, int [] colorList) {
		return radialGradientColor(cx, cy, changingRadius, fixedRadius, colorList, false);
	}

	public int radialGradientColor2(int cx, int cy, int changingRadius, int fixedRadius, int [] colorList,
			boolean cycleRepeat) {
		return radialGradientColor(cx, cy, changingRadius, fixedRadius, colorList, cycleRepeat);
	}

	public int radialGradientColor2(int cx, int cy, int changingRadius, int fixedRadius, int [] colorList) {
		return radialGradientColor(cx, cy, changingRadius, fixedRadius, colorList);
	}

	/**
	 * <p>Blends a color array with a color to produce a gradient color.</p>
	 * 
	 * @param colorArray :The color array.
	 * @param transparencyArray :Optional transparency array.
	 * @param color :The color to blend with.
	 * @param angle :The angle of the gradient.
	 * @param gradientSize :The gradient size.
	 * @param postMode :The mode; 0x80000001 selects the translucency variant.
	 * @param gradientSmoothness :The mode parameter.
	 * @return The color code.
	 */
	int blendedGradientColor(int [] colorArray, int [] transparencyArray, int color, double angle,
		double gradientSize, int postMode, int gradientSmoothness) {
		try {
			// Make sure the content color is resolved
			int contentColor = getARGBColor(color);

			// If the content color is transparent or there is no color array, just return it
			if ((contentColor == 0xff000000) || (colorArray == null) || (colorArray.length < 4))
				return contentColor;

			// If the content color is also a color function, wrap it in a new color function
			if ((contentColor & 0xffff0000) == 0xfffe0000) {
				// When the content color is a function, it cannot be blended into fixed values, so
				// it is wrapped. 0x80000001 selects the translucency variant, with
				// gradientSmoothness on a 1024 scale (512 means 0.5).
				if (postMode == 0x80000001)
					return addColorFunction(new OffsetTexture(this, colorArray, transparencyArray,
						contentColor, angle, gradientSize, gradientSmoothness / 1024.0));
				else
					return addColorFunction(new LightingShader(this, colorArray, transparencyArray,
						contentColor, angle, gradientSize, postMode, gradientSmoothness));
			}
			
			// blend the color array with the color to produce a new color array
			int [] blendedColorArray = (int [])colorArray.clone();
			for (int i = 1; i < blendedColorArray.length; i += 2) {
				// Without a matching transparency entry, the array value is used as the alpha
				// applied to the content color.
				if ((transparencyArray == null) || (transparencyArray.length <= i))
					blendedColorArray[i] = ColorTransparency.applyAlpha(contentColor, colorArray[i]);
				else
					blendedColorArray[i] = ColorTransparency.blendColor(contentColor, colorArray[i], transparencyArray[i]);
			}
			
			// Get a normal gradient color from the blended array
			if (postMode == 0x80000001)
				return gradientColorFromArray(blendedColorArray, angle, gradientSize, gradientSmoothness / 1024.0);
			else
				return gradientColor(blendedColorArray, angle, gradientSize, postMode, gradientSmoothness);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	int blendedGradientColorSimple(int [] colorArray, int [] transparencyArray, int color,
		double angle, double gradientSize, double translucency) {
		// Translucency is truncated onto a 1024 scale. For example, 0.3 becomes 307.
		return blendedGradientColor(colorArray, transparencyArray, color, angle, gradientSize, 0x80000001,	(int)(translucency * 1024));
	}

	/**
	 * <p>Reduces the number of colors used in the DrawArea.</p> 
	 * 
	 * @param colors :The number of colors to use in the image, limited to between 2 and 256.
	 * @param keepGreyScale :Whether to convert the image to greyscale first. Default = False.
	 */
	public int reduceColors(int colors, boolean keepGreyScale) {
		// 
		// Check for parameters
		//
		colors = MathUtil.clamp(2, colors, 256);

		// 
		// Convert to greyscale if needed
		//
		if (keepGreyScale) {
			for (int i = 0; i < width * height; ++i) {
				int col = pixels[i];
				// Plain channel average. For example, 0xff0000 gives 85, so the pixel becomes
				// 0x555555. The alpha byte is cleared, which makes the pixel opaque.
				col = ((((col >> 16) & 0xff) + ((col >> 8) & 0xff) + (col & 0xff)) / 3);
				pixels[i] = col << 16 | col << 8 | col;
			}
		}
	
		//
		// Compute a color palette with the specified number of colors.
		//
		OctreeQuantizer octreeQuantizer = new OctreeQuantizer(colors, 0);
		for (int i = 0; i < width * height; ++i)
			octreeQuantizer.addColor(pixels[i]);
	
		int [] palette = new int [256];
		// One palette index per pixel. The & 0xff below reads index 200 back as 200 instead of the
		// signed value -56.
		byte [] colorMap = new byte [width * height];
		int size = quantizeTo(octreeQuantizer, palette, colorMap, -1);
	
		//
		// Re-map the image to use the palette
		//
		for (int i = 0; i < width * height; ++i)
			pixels[i] = palette[colorMap[i] & 0xff];
	
		// Returns the palette size reported by quantizeTo.
		return size;		
	}

	public int reduceColors(int colors) {
		return reduceColors(colors, false);
	}

	/**
	 * <p>Sets the first four entries of the font table. Null or empty arguments leave the
	 * corresponding entry unchanged.</p>
	 */
	public void setDefaultFonts(String normalFont, String normalWidthFont, String normalNarrowFont,
			String normalSymbolFont) {
		// Null or empty names leave the entry unchanged. This writes directly into the first four
		// slots without growing the table.
		if ((normalFont != null) && (normalFont.length() != 0))
			fontNames[0] = normalFont;
		
		if ((normalWidthFont != null) && (normalWidthFont.length() != 0))
			fontNames[1] = normalWidthFont;

		if ((normalNarrowFont != null) && (normalNarrowFont.length() != 0))
			fontNames[2] = normalNarrowFont;

		if ((normalSymbolFont != null) && (normalSymbolFont.length() != 0))
			fontNames[3] = normalSymbolFont;
	}

	public void setDefaultFonts(String normalFont, String normalWidthFont, String normalNarrowFont) {
		setDefaultFonts(normalFont, normalWidthFont, normalNarrowFont, null);
	}

	public void setDefaultFonts(String normalFont, String normalWidthFont) {
		setDefaultFonts(normalFont, normalWidthFont, null, null);
	}

	public void setDefaultFonts(String normalFont) {
		setDefaultFonts(normalFont, null, null, null);
	}

	/**
	 * <p>Sets an entry of the font table. Indexes of 256 or more are ignored.</p>
	 * 
	 * @param fontIndex :The index of the font in the font table.
	 * @param fontName :The font name.
	 */
	public void setFontTable(int fontIndex, String fontName) {
		// Indexes of 256 or more are ignored without error. Growth leaves 10 slots of headroom,
		// and only fontCount entries are copied.
		if (fontIndex < 256) {
			if (fontNames.length <= fontIndex) {
				// Need to expand the font table
				String [] newTable = new String [fontIndex + 10];
				Arrays.fill(newTable, null);
				System.arraycopy(fontNames, 0, newTable, 0, fontCount);
				fontNames = newTable;
			}
			fontNames[fontIndex] = fontName;
			fontCount = Math.max(fontCount, (fontIndex + 1));
		}
	}

	//
	// Load, save and compose sub-image
	//

	/**
	 * <p>Creates a new DrawArea of the given size that is linked to this DrawArea.</p>
	 */
	DrawArea createBlankArea(int width, int height) {
		return new RotatedDrawArea(this, width, height);
	}

	/**
	 * <p>Gets a cached DrawArea by its key.</p>
	 *
	 * @param filename :The key of the cached DrawArea.
	 */
	DrawArea getCachedArea(String filename) {
		// Check if the image is in the cache
		DrawArea cachedArea = null;
		for (int i = 0; (areaCache != null) && (i < areaCache.size()); ++i) {
			DrawAreaCacheEntry entry = (DrawAreaCacheEntry)areaCache.elementAt(i);
			// The identity check lets a null key match a null entry. The equals check below
			// matches equal strings.
			if (entry.key == filename) {
				cachedArea = entry.area;
				break;
			}

			if ((filename != null) && (entry.key != null) && filename.equals(entry.key)) {
				cachedArea = entry.area;
				break;
			}
		}

		// Return from cache if available
		if (cachedArea != null)
			return cachedArea;
		
		return null;
	}

	/**
	 * <p>Saves a DrawArea in the cache.</p>
	 *
	 * @param filename :The key of the cached DrawArea.
	 */
	void putCachedArea(String filename, DrawArea area) {
		// Keep at most 10 entries, dropping the oldest one.
		if (areaCache == null)
			areaCache = new Vector();

		// Eviction is first in, first out. Keys are not de-duplicated, so lookup returns the
		// oldest entry for a repeated key.
		if (areaCache.size() >= 10)
			areaCache.remove(0);
		areaCache.addElement(new DrawAreaCacheEntry(filename, area));
	}

	/**
	 * <p>Does nothing here.</p>
	 */
	void drawRotated(int x, int y, double angleDegrees) {
	}

	/**
	 * <p>Draws a watermark unless licensed.</p>
	 */
	private boolean drawWatermark() {
		if (isLicensed())
			return true;
		
		// The strip covers the bottom 9 rows. The text shortens as width falls, and below 60
		// pixels only the strip is drawn.
		rect(0, height - 9, width - 1, height - 1, 0xffff00, 0xffff00);
		if (width >= 234)
			text("RalriTia (unregistered) from www.vendor.example", null, 0, 6.5,
				6.5, 0, false, width / 2, height - 1, 0, 2);
		else if (width >= 120)
			text("RalriTia (unregistered)", null, 0, 6.5, 6.5, 0,
				false, width / 2, height - 1, 0, 2);
		else if (width >= 60)
			text("RalriTia", null, 0, 6.5, 6.5, 0,
				false, width / 2, height - 1, 0, 2);
		return false;
	}

    /// <summary>
    /// Blend a pixel with alpha
    /// </summary>
    /// <param name="c">The color of the background pixel</param>
    /// <param name="color">The color of the foreground pixel</param>
    /// <param name="x">The x position of the pixel</param>
    /// <param name="y">The y position of the pixel</param>
    /// <returns>The blended color</returns>
    private int blend(int c, int color, int x, int y)
    {
	color = getARGBColor(color, x, y);
	int a = (c >> 24) & 0xff;
	int a2 = (color >> 24) & 0xff;
	if ((a == 255) || (a2 == 0))
	    return color;
	else if (a2 == 255)
	    return c;
	else
	{
	    // The combined transparency is the product of both. w is always w1 + w2 and is positive
	    // here, since both a and a2 are below 255. Example: a = 0, a2 = 128 gives alpha 0, w1 =
	    // 32385, w2 = 32640 and w = 65025.
	    int alpha = a2 * a / 255;
	    int w1 = 255 * (255 - a2);
	    int w2 = (255 - a) * a2;
	    int w = 255 * 255 - a * a2;
	    return alpha << 24 | 
		(((c >> 16) & 0xff) * w2 + ((color >> 16) & 0xff) * w1) / w << 16 |
		(((c >> 8) & 0xff) * w2 + ((color >> 8) & 0xff) * w1) / w << 8 |
		((c & 0xff) * w2 + (color & 0xff) * w1) / w;
	}
    }

    /// <summary>
    /// Fill a horizontal line in the buffer
    /// </summary>
    /// <param name="x1">Starting X coordinate of the line.</param>
    /// <param name="x2">Ending X coordinate of the line.</param>
    /// <param name="y">The Y coordinate of the line.</param>
    /// <param name="color">The line color.</param>
    private void fillRow(int x1, int x2, int y, int color)
    {
	// An opaque color is written directly, and any other color is blended pixel by pixel. x1..x2
	// is inclusive and is not clipped here, so the caller must pass columns inside the image.
	if ((color & 0xff000000) == 0)
	{
	    int i1 = y * width + x1;
	    int i2 = y * width + x2;
	    while (i1 <= i2)
		pixels[i1++] = color;
	}
	else
	{
	    int i = y * width + x1;
	    while (x1 <= x2)
	    {
		pixels[i] = blend(pixels[i], color, x1, y);
		++x1;
		++i;
	    }
	}
    }

    /// <summary>
    /// Fill a vertical line in the buffer
    /// </summary>
    /// <param name="y1">Starting Y coordinate of the line.</param>
    /// <param name="y2">Ending Y coordinate of the line.</param>
    /// <param name="x">The X coordinate of the line.</param>
    /// <param name="color">The line color.</param>
    private void fillColumn(int y1, int y2, int x, int color)
    {
	// Every pixel is blended, including opaque colors. y1..y2 is inclusive and is not clipped
	// here.
	int i = y1 * width + x;
	while (y1 <= y2)
	{
	    pixels[i] = blend(pixels[i], color, x, y1);
	    ++y1;
	    i += width;
	}
    }

    //
    // Get a font name from the fontNames array. Invalid indexes give the
    // first font name.
    //
    private String getFontName(int index)
    {
	if ((index >= 0) && (index < fontCount))
	    return fontNames[index];
	// fontNames[0] must exist, because every out-of-range index falls back to it.
	return fontNames[0];
    }

    //
    // An internal function to resolve a font name string into actual
    // font name or file name.
    //
    String resolveFont(String fontName)
    {
	if ((fontName == null) || (fontName.length() == 0))
	    return getFontName(0);

	// A name containing a '.' is used as is.
	if (fontName.indexOf('.') != -1)
	    return fontName;

	// Check for normal, bold, italic, and bold italic index to the array
	if (fontName.equals("normal"))
	    return getFontName(0);
	// Unlike "normal", these names do not return at once. The name they resolve to is passed on to
	// the "font%d" check below.
	if (fontName.equals("bold"))
	    fontName = getFontName(1);
	if (fontName.equals("italic"))
	    fontName = getFontName(2);
	if (fontName.equals("boldItalic"))
	    fontName = getFontName(3);

	// Assume font name is "font%d", where %d is the 0-based index of the
	// font in the fontNames array.
	int index = ImageMapUtils.parseSuffixNumber(fontName, "font");
	if (index >= 0)
	    return getFontName(index);

	// Any other string is used as the font name.
	return fontName;
    }

    private void fillEdges(Edge[] edges, int edgeCount, int color)
    {
	fillEdges(edges, edgeCount, color, false);
    }

    //
    // Fills the area between pairs of edges on each scan line within the clip
    // area, then passes this draw area to every edge.
    //
    private void fillEdges(Edge[] edges, int edgeCount, int color, 
	boolean isDashedLine)
    {
	//
	// Filling only when color is not transparent.
	//
	if (color != 0xff000000)
	{
	    // Compute the vertical extent of the edges
	    int top = edges[0].getMinY();
	    int bottom = edges[0].getMaxY();
	    int i;
	    for (i = 1; i < edgeCount; ++i)
	    {
		top = Math.min(top, edges[i].getMinY());
		bottom = Math.max(bottom, edges[i].getMaxY());
	    }

	    // The first scan line is skipped in this mode
	    if (isDashedLine)
		++top;

	    // Constrain to the clip rect
	    top = Math.max(clipTop, top);
	    bottom = Math.min(clipBottom, bottom);
	    Edge.Range ranges[] = new Edge.Range[edgeCount];

	    for (int y = top; y <= bottom; ++y)
	    {
		// Compute the ranges for scanline y
		int rangeCount = 0;
		// Each scan line must have an even number of active edges, because ranges are taken in
		// pairs.
		for (i = 0; i < edgeCount; ++i)
		{
		    if (edges[i].isActive(y))
			ranges[rangeCount++] = edges[i].getRange(y);
		}
		
		// Sort the ranges
		Arrays.sort(ranges, 0, rangeCount);

		// Fill the pixels between each pair of ranges
		for (i = 0; i < rangeCount; i += 2)
		{
		    // Only the pixels strictly between the two ranges are filled. The edges' own pixels
		    // are left to draw3 below.
		    int leftx = Edge.Range.getEnd(ranges[i]) + 1;
		    int rightx = Edge.Range.getStart(ranges[i + 1]) - 1;
		    
		    if (leftx <= rightx)
			hline(leftx, rightx, y, color);
		}
	    }
	}

	for (int i = 0; i < edgeCount; ++i)
	    edges[i].draw3(this);
    }

    private Edge.Range[] getRangesA(int a, int b)
    {
	// Row 0 always ends at x = a, so the array length and the end of row 0 together identify the
	// radii. Two caches let two ellipses, such as an outer and an inner one, be used in turn
	// without recomputing either. The array returned is shared, so callers must not change it.
	if ((rangesCacheA == null) || (rangesCacheA.length != b + 1) ||
	    (Edge.Range.getEnd(rangesCacheA[0]) != a))
	{
	    rangesCacheA = computeRanges(a, b);
	}

	return rangesCacheA;
    }

    private Edge.Range[] getRangesB(int a, int b)
    {
	if ((rangesCacheB == null) || (rangesCacheB.length != b + 1) ||
	    (Edge.Range.getEnd(rangesCacheB[0]) != a))
	{
	    rangesCacheB = computeRanges(a, b);
	}

	return rangesCacheB;
    }

    //
    // Computes the horizontal ranges of a quarter ellipse with radii (a, b)
    // for each row 0 .. b using the midpoint ellipse algorithm.
    //
    private Edge.Range[] computeRanges(int a, int b)
    {
	// Index i is the row at vertical distance i from the center. Each Range holds the first and
	// last x of the quarter ellipse on that row.
	Edge.Range[] cache = new Edge.Range[b + 1];
	for (int i = 0; i < cache.length; ++i)
	    cache[i] = new Edge.Range(0, 0);

	long aa = a * a;
	long bb = b * b;

	// The x position where the first region of the ellipse ends
	int xMax = (int)Math.sqrt((double)aa * aa / (aa + bb));

	// First region - step along x from the top of the ellipse
	long err = bb - aa * b + aa / 4;
	int y = b;
	Edge.Range.setStart(cache[y], 0);
	for (int x = 0; x <= xMax; ++x)
	{
	    Edge.Range.setEnd(cache[y], x);
	    if (err < 0)
		err += bb * (x * 2 + 3);
	    else
	    {
		err += bb * (x * 2 + 3) + aa * (2 - 2 * y);
		--y;
		Edge.Range.setStart(cache[y], x + 1);
	    }
	}

	// Second region - step along y from the side of the ellipse
	int yMax = y;
	// In the steep region each row covers a single x, so start and end are both set to x.
	long err2 = aa - bb * a + bb / 4;
	int x = a;
	for (int i = 0; i <= yMax; ++i)
	{
	    Edge.Range tmp = cache[i];
	    Edge.Range.setEnd(cache[i], x);
	    Edge.Range.setStart(tmp, x);
	    if (err2 < 0)
		err2 += aa * (i * 2 + 3);
	    else
	    {
		err2 += aa * (i * 2 + 3) + bb * (2 - 2 * x);
		--x;
	    }
	}
	return cache;
    }

    //
    // Calculates the point on an ellipse as a given angle using a nearby point
    // in the list which has already been calculated.
    //
    private XYPoint ellipsePoint(Edge.Range[] list, int a, int b, double angle)
    {
	XYPoint r = new XYPoint();
	// list is indexed by |y|, which is at most b. The x is moved onto the nearest end of that
	// row's range when rounding puts it outside.
	r.y = (int)Math.round(b * Math.cos(Math.toRadians(angle)));
	r.x = (int)Math.round(a * Math.sin(Math.toRadians(angle)));
	Edge.Range range = list[Math.abs(r.y)];
	int x = Math.abs(r.x);
	if ((x >= Edge.Range.getStart(range)) && (x <= Edge.Range.getEnd(range)))
	    return r;
	else
	{
	    // The point may be slightly outside the ellipse because of rounding
	    // error. Returns the point on the ellipse again.
	    if (x < Edge.Range.getStart(range))
		r.x = Edge.Range.getStart(range);
	    else
		r.x = Edge.Range.getEnd(range);

	    // The range holds only non-negative x, so the sign is restored from the angle. This
	    // assumes an angle in 0..360, where sin is negative above 180.
	    if (angle > 180)
		r.x = -(r.x);

	    return r;
	}
    }

    //
    //
    // Fill a set of edges with anti-aliasing
    //
    //
    private void fillAAEdges(AAEdge[] edges, int edgeCount, int color)
    {
	fillAAEdges(edges, edgeCount, color, false);
    }

    private static final double AA_EPSILON = 0.5;

    private void fillAAEdges(AAEdge[] edges, int edgeCount, int color, 
	boolean isDashedLine)
    {
	if (color != 0xff000000)
	{
	    // Get the min and max y of the edges
	    int miny = (int)edges[0].getMinY();
	    int maxy = (int)edges[0].getMaxY();
	    int usedEdges = 0;
	    int i;
	    for (i = 1; i < edgeCount; ++i)
	    {
		miny = Math.min(miny, (int)Math.ceil(edges[i].getMinY()));
		maxy = Math.max(maxy, (int)Math.floor(edges[i].getMaxY()));
	    }

	    // The first scan line is skipped in this mode
	    if (isDashedLine)
		++miny;

	    // Constrain to the clip rect
	    miny = Math.max(clipTop, miny);
	    maxy = Math.min(clipBottom, maxy);

	    AAEdge.Point pointList[] = new AAEdge.Point[edgeCount];
	    for (int y = miny; y <= maxy; ++y)
	    {
		// Compute the point list for the current scan line
		usedEdges = 0;
		for (i = 0; i < edgeCount; ++i)
		{
		    if (edges[i].isActive(y))
			pointList[usedEdges++] = edges[i].getPoint(y);

		}

		// Sort the list by x
		Arrays.sort(pointList, 0, usedEdges);

		// Fills every pairs of edges in the list
		for (i = 0; i < usedEdges; i += 2)
		    fillAASpan(y, pointList[i], pointList[i + 1], color, isDashedLine);
	    }
	}

	for (int i = 0; i < edgeCount; ++i)
	    edges[i].draw2(this);
    }

    /// <summary>
    /// Fill a row span with anti-aliased ends
    /// </summary>
    /// <param name="y">The index of the row.</param>
    /// <param name="p1">The left-hand-side edge point.</param>
    /// <param name="p2">The right-hand-side edge point.</param>
    /// <param name="color">The color to fill the span with.</param>
    private void fillAASpan(int y, AAEdge.Point p1, AAEdge.Point p2, int color, boolean isDashedLine)
    {
	// The y field of a Point holds the slope: the coverage changes by this much per pixel across
	// the end of the span.
	double slope1 = p1.y;
	double slope2 = p2.y;

	// In this mode the span ends are moved by half a pixel
	double midShift = (isDashedLine ? 0.5 : 0);

	// Get the visible (starting, ending) coordinates, limited to the edge ranges
	double x1 = p1.x + (AA_EPSILON / slope1);
	x1 = MathUtil.clampDouble(p1.dx, x1, p1.dy + midShift) + midShift;

	double x2 = p2.x - (AA_EPSILON / slope2);
	x2 = MathUtil.clampDouble(p2.dx - midShift, x2, p2.dy) - midShift;

	// The drawable range, constrained to the clip rect
	int left = Math.max(clipLeft, (int)Math.ceil(p1.dx));
	int right = Math.min(clipRight, (int)Math.floor(p2.dy));

	// The pixels where the partially covered ends start
	int loopStart = (int)Math.floor(x1);
	int loopEnd = (int)Math.ceil(x2);

	// When the two ends cross, the solid middle is made empty and the span is drawn only by the
	// two end loops.
	if (loopStart >= loopEnd)
	    loopEnd = loopStart + 1;

	// Blend the left end, moving left until the coverage drops to zero
	int i = loopStart;
	double alpha1 = 1 - (x1 - loopStart) * slope1;
	// When the span is narrow, err1 removes the part of the coverage already lost to the right
	// edge, so a pixel shared by both ends is not drawn too dark.
	double err1 = (loopStart - x2) * slope2;
	while ((alpha1 > 0) && (i >= left))
	{
	    blendPixel(i--, y, color, alpha1 - Math.max(0, err1));
	    alpha1 -= slope1;
	    err1 -= slope2;
	}

	// Blend the right end, moving right until the coverage drops to zero
	i = loopEnd;
	double err2 = (x1 - loopEnd) * slope1;
	double alpha2 = 1 - (loopEnd - x2) * slope2;
	while ((alpha2 > 0) && (i <= right))
	{
	    blendPixel(i++, y, color, alpha2 - Math.max(0, err2));
	    err2 -= slope1;
	    alpha2 -= slope2;
	}

	// Fill the pixels between the two ends with the solid color
	++loopStart;
	--loopEnd;

	if (loopStart <= loopEnd)
	    hline(loopStart, loopEnd, y, color);
    }

    //
    // Create the palette and image for PNG or GIF. The image is represented
    // as a 8-bit color index.
    //
    private PaletteImage createPaletteImage(boolean allowQuantize)
    {
	PaletteImage result = new PaletteImage();
	result.palette = new int[256];
	result.bytes = new byte[width * height];
    
	result.colorCount = buildPalette(result.palette, result.bytes);
	if (result.colorCount <= 256)
	{
	    // No need to quantize - the palette is enough
	    result.transparentIndex = hasTransparentColor() ? 0 : -1;
	    return result;
	}

	// There are many colors - need to reduce the color count
	if (allowQuantize || hasTransparentColor())
	{
	    if (ditherMethod == 0)
	    {
		if (!hasTransparentColor())
		{
		    //
		    // There is no transparent color, so quantize directly
		    //
		    OctreeQuantizer quantizer = new OctreeQuantizer(256, 0);
		    for (int i = 0; i < width * height; ++i)
			quantizer.addColor(pixels[i]);
		    result.transparentIndex = -1;
		    result.colorCount = quantizeTo(quantizer, result.palette, result.bytes,
			result.transparentIndex);
		}
		else
		{
		    //
		    // There is a background color. Want to preserve this color as the
		    // first color in the palette.
		    //
		    int bgColor2 = backgroundColor & 0xffffff;
		    // Background pixels are left out of the quantizer, so palette slot 0 is kept for the
		    // background, which is the transparent index.
		    OctreeQuantizer quantizer = new OctreeQuantizer(255, 1);
		    for (int i = 0; i < width * height; ++i)
		    {
			int c = pixels[i] & 0xffffff;
			if (c != bgColor2)
			    quantizer.addColor(c);
		    }
		    result.transparentIndex = 0;
		    result.colorCount = quantizeTo(quantizer, result.palette, result.bytes,
			result.transparentIndex);
		}
	    }
	    else
	    {
		//
		// Create the web palette quantizer.
		//
		Quantizer quantizer = new WebQuantizer();
		// The web palette fills indexes 0..215, so 216 is the first free slot for the transparent
		// color.
		result.transparentIndex = hasTransparentColor() ? 216 : -1;
		result.colorCount = quantizeTo(quantizer, result.palette, result.bytes,
		    result.transparentIndex);
	    }

	    return result;
	}
    
	// Too many colors and no quantization required - return null to
	// indicate unable to create image
	return null;
    }

    //
    // Quantize the image using a quantizer, and also adjust the palette
    // to take into account dithering.
    //
    int quantizeTo(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	// Set up the palette with the quantizer's palette
	int palette1[] = quantizer.getPalette();
	int size = quantizer.getSize();
	System.arraycopy(palette1, 0, palette, 0, size);

	// Ensures the transparent color is correctly set
	if (MathUtil.isBetween(0, transparent, 255))
	{
	    // -1 means no transparent color. Otherwise the background is written to that slot and the
	    // size grows to include it; for example, the web palette goes from 216 to 217 colors.
	    palette[transparent] = backgroundColor;
	    size = Math.max(size, transparent + 1);
	}
    
	//
	// Set the bytes using the quantizer.
	//
	switch (ditherMethod)
	{
	    case 1 :
		quantizeOrdered(quantizer, palette, bytes, transparent);
		break;

	    case 2 :
		quantizeDiffused(quantizer, palette, bytes, transparent);
		break;

	    default :
		quantizePlain(quantizer, palette, bytes, transparent);
		break;
	}
	return size;
    }

    //
    // Build the palette from the image, and also set the image as the palette
    // indexes in the image. Returns the number of colors in the palette in
    // the image.
    //
    // If there are more than 256 colors, the function stops and return 257 as
    // soon as it finds out there are too many colors.
    //
    int buildPalette(int palette[], byte bytes[])
    {
	PaletteBuilder builder = new PaletteBuilder(palette);
	if (hasTransparentColor())
	    builder.addColor(backgroundColor);
	for (int i = 0; i < width * height; ++i)
	{
	    int paletteIndex = builder.addColor(pixels[i]);
	    // 257 is returned as soon as a color will not fit. bytes is filled only up to that pixel.
	    if (paletteIndex >= 256)
		return 257;
	    else
	    	bytes[i] = (byte)paletteIndex;
	}
	return builder.getSize();
    }

    //
    // Do quantization without dithering
    //
    private void quantizePlain(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	// With no transparent index, bgColor2 has its top byte set while masked pixels never do, so no
	// pixel matches it.
	int bgColor2 = MathUtil.isBetween(0, transparent, 255) ? backgroundColor & 0xffffff : 0xff000000;
	for (int i = 0; i < width * height; ++i)
	{
	    int c = pixels[i];
	    if ((c & 0xffffff) == bgColor2)
		bytes[i] = (byte)transparent;
	    else
		bytes[i] = (byte)quantizer.getIndexArgb(c);
	}
    }

    //
    // Do quantization with ordered dither
    //
    private void quantizeOrdered(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	// The ordered dither color modulation patterns
	int mods[][] = { { 15, -1, 11, -5 }, { -8, 7, -13, 3 }, { 9, -7, 13, -3 }, { -15, 1, -11, 5 } };

	// A multiplier for scaling the modulation.
	final int ORDERED_MULTIPLIER = 51;

	// The scale of the ordered patterns
	final int ORDERED_MODULATION_SCALE = 32;

	int scale = ORDERED_MULTIPLIER;
	for (int rowNo = 0; rowNo < 4; ++rowNo)
	    for (int j = 0; j < 4; ++j)
		mods[rowNo][j] = mods[rowNo][j] * scale / ORDERED_MODULATION_SCALE;
    
	int bgColor2 = MathUtil.isBetween(0, transparent, 255) ? backgroundColor & 0xffffff : 0xff000000;

	// Process the image
	for (int y = 0; y < height; ++y)
	{
	    int i = y * width;
	    int mod[] = mods[y % mods.length];

	    for (int x = 0; x < width; ++x)
	    {
		int c = pixels[i] & 0xffffff;
		if (c == bgColor2)
		    bytes[i] = (byte)transparent;
		else
		{
		    //
		    // Compute the adjusted color
		    //
		    int r1 = c >>> 16;
		    int g1 = (c >>> 8) & 0xff;
		    int b1 = c & 0xff;
		    // The same offset is added to all three channels. It is chosen by row y % 4 and column
		    // x % 4.
		    int t = mod[x % mod.length];
		    r1 += t;
		    g1 += t;
		    b1 += t;
		    if (r1 < 0)
			r1 = 0;
		    else if (r1 > 255)
			r1 = 255;
		    if (g1 < 0)
			g1 = 0;
		    else if (g1 > 255)
			g1 = 255;
		    if (b1 < 0)
			b1 = 0;
		    else if (b1 > 255)
			b1 = 255;
		    bytes[i] = (byte)quantizer.getIndexRgb(r1, g1, b1);
		}
		++i;
	    }
	}
    }

    //
    // Do quantization with Floyd-Steinberg error diffusion
    //
    private void quantizeDiffused(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	int bgColor2 = MathUtil.isBetween(0, transparent, 255) ? backgroundColor & 0xffffff : 0xff000000;
	
	//
	// The errors are kept in 2 rows of buffers: the current row and the
	// next row.
	//
	int curRowR[] = new int[width];
	int curRowG[] = new int[width];
	int curRowB[] = new int[width];
	int nxtRowR[] = new int[width];
	int nxtRowG[] = new int[width];
	int nxtRowB[] = new int[width];

	// All errors are currently zero
	Arrays.fill(nxtRowR, 0);
	Arrays.fill(nxtRowG, 0);
	Arrays.fill(nxtRowB, 0);
    
	for (int y = 0; y < height; ++y)
	{
	    // Swap the 2 error buffers
	    int tmpRowR[] = curRowR;
	    curRowR = nxtRowR;
	    nxtRowR = tmpRowR;
	    int tmpRowG[] = curRowG;
	    curRowG = nxtRowG;
	    nxtRowG = tmpRowG;
	    int tmpRowB[] = curRowB;
	    curRowB = nxtRowB;
	    nxtRowB = tmpRowB;
	    // The buffer for the new next row is cleared, because it still holds the row before the
	    // current one.
	    Arrays.fill(nxtRowR, 0);
	    Arrays.fill(nxtRowG, 0);
	    Arrays.fill(nxtRowB, 0);

	    // Process the image
	    int i = y * width;
	    for (int x = 0; x < width; ++x)
	    {
		int c = pixels[i] & 0xffffff;
		// Background pixels neither take nor pass on any error.
		if (c == bgColor2)
		    bytes[i] = (byte)transparent;
		else
		{
		    //
		    // Get the RGB color of the pixel and add the error.
		    //
		    int r1 = c >>> 16;
		    int g1 = (c >>> 8) & 0xff;
		    int b1 = c & 0xff;
		    r1 += curRowR[x];
		    g1 += curRowG[x];
		    b1 += curRowB[x];

		    // Limit the range to 0...255 before quantizing it
		    if (r1 < 0)
			r1 = 0;
		    else if (r1 > 255)
			r1 = 255;
		    if (g1 < 0)
			g1 = 0;
		    else if (g1 > 255)
			g1 = 255;
		    if (b1 < 0)
			b1 = 0;
		    else if (b1 > 255)
			b1 = 255;

		    // Use the quantizer to get the palette index
		    bytes[i] = (byte)quantizer.getIndexRgb(r1, g1, b1);
	    
		    //
		    // Distribute the errors to the next pixels.
		    //
	    
		    // Get the difference between the adjusted color and the color
		    // in the palette.
		    int paletteColor = palette[bytes[i] & 0xff];
		    // The error is measured from the clamped color, not from the original pixel.
		    int r2 = r1 - ((paletteColor >> 16) & 0xff);
		    int g2 = g1 - ((paletteColor >> 8) & 0xff);
		    int b2 = b1 - (paletteColor & 0xff);

		    // Distribute the errors to the pixels according to Floyd-
		    // Steinberg method. The fractions are rounded to the nearest.
		    nxtRowR[x] += (5 * r2 + 8) >> 4;
		    nxtRowG[x] += (5 * g2 + 8) >> 4;
		    nxtRowB[x] += (5 * b2 + 8) >> 4;
		    if (x - 1 >= 0)
		    {
			nxtRowR[x - 1] += (3 * r2 + 8) >> 4;
			nxtRowG[x - 1] += (3 * g2 + 8) >> 4;
			nxtRowB[x - 1] += (3 * b2 + 8) >> 4;
		    }
		    if (x + 1 < width)
		    {
			curRowR[x + 1] += (7 * r2 + 8) >> 4;
			nxtRowR[x + 1] += (1 * r2 + 8) >> 4;
			curRowG[x + 1] += (7 * g2 + 8) >> 4;
			nxtRowG[x + 1] += (1 * g2 + 8) >> 4;
			curRowB[x + 1] += (7 * b2 + 8) >> 4;
			nxtRowB[x + 1] += (1 * b2 + 8) >> 4;
		    }
		}
		++i;
	    }
	}
    }

    //
    // Fill a bounded area of pixels with a specified color - from the seed point
    // (x, y), the function fills neighboring pixels until it reaches pixels of
    // the boundary color or pixels already of the fill color.
    //
    private void floodFill(int x, int y, int color, int boundaryColor)
    {
	// Fill left
	int lineBase = y * width;
	// (x, y) must lie inside the clip rectangle, because the left scan starts at x without
	// checking it against clipRight.
	int left = x;
	int seedColor = pixels[lineBase + left];
	while ((left >= clipLeft) && (seedColor != boundaryColor) && (seedColor != color) && !floodVisited[lineBase + left])
	{
	    floodVisited[lineBase + left] = true;
	    pixels[lineBase + left] = blend(pixels[lineBase + left], color, left, y);
	    --left;
	    if (left >= clipLeft)
		seedColor = pixels[lineBase + left];
	}
	// left..right is now the run filled on this row. It is empty when the seed was already the
	// boundary or fill color.
	++left;
    
	// Fill right
	int right = x + 1;
	if (right <= clipRight)
	    seedColor = pixels[lineBase + right];
	while ((right <= clipRight) && (seedColor != boundaryColor) && (seedColor != color) && !floodVisited[lineBase + right])
	{
	    floodVisited[lineBase + right] = true;
	    pixels[lineBase + right] = blend(pixels[lineBase + right], color, right, y);
	    ++right;
	    if (right <= clipRight)
		seedColor = pixels[lineBase + right];
	}
	--right;
    
	// Fill update lines
	int updateLineBase;
	int k;
    
	// Fill previous line
	if (y > clipTop)
	{
	    updateLineBase = (y - 1) * width;
	    for (k = left; k <= right; k++)
	    {
		seedColor = pixels[updateLineBase + k];
		if ((seedColor != boundaryColor) && (seedColor != color) && !floodVisited[updateLineBase + k])
		    floodFill(k, y - 1, color, boundaryColor);
	    }
	}

	// Fill next line
	if (y < clipBottom)
	{
	    updateLineBase = (y + 1) * width;
	    for (k = left; k <= right; k++)
	    {
		seedColor = pixels[updateLineBase + k];
		if ((seedColor != boundaryColor) && (seedColor != color) && !floodVisited[updateLineBase + k])
		    floodFill(k, y + 1, color, boundaryColor);
	    }
	}
    }
 // End of the PaletteImage class definition
    
    // An internal use routine to fill a closed region with a color using a recursive
    // algorithm
    private void floodFill2(int x, int y, int newColor, int oldColor)
    {
        // Precondition: newColor must differ from oldColor. Otherwise filled pixels still match
        // oldColor and the recursion never stops. Recursion depth grows with the size of the
        // region.
        int ptr = y * width;
        
        // Remember the left side and right side of the current segment
        int leftX = x;
        int rightX = x + 1;
        
        // Find the left side of the segment
        while ((leftX >= clipLeft) && (pixels[ptr + leftX] == oldColor))
            pixels[ptr + leftX--] = newColor;
        // Both scans stop one step past the run. If x=5 and pixels 3..7 match, leftX ends at 2 and
        // rightX at 8, and these corrections give 3..7.
        leftX += 1;
        
        // Find the right side of the segment
        while ((rightX <= clipRight) && (pixels[ptr + rightX] == oldColor))
            pixels[ptr + rightX++] = newColor;
        rightX -= 1;
        
        // If the row above the current segment is (partially) within the clipping
        // rectangle, scan the row to find sub-segments, and fill each sub-segment by
        // recursively calling this routine.
        if (y > clipTop)
        {
            ptr -= width;
            // After a recursive call fills a run, the rest of that run no longer matches oldColor,
            // so each run on the neighbouring row starts only one call.
            for (int i = leftX; i <= rightX; ++i)
                if (pixels[ptr + i] == oldColor)
                    floodFill2(i, y - 1, newColor, oldColor);
        }
        
        // If the row below the current segment is (partially) within the clipping
        // rectangle, scan the row to find sub-segments, and fill each sub-segment by
        // recursively calling this routine.
        if (y < clipBottom)
        {
            ptr = (y + 1) * width;
            for (int i = leftX; i <= rightX; ++i)
                if (pixels[ptr + i] == oldColor)
                    floodFill2(i, y + 1, newColor, oldColor);
        }
    }

    private void resample(CoordMapper mapper, int defaultColor, int filter,
        double filterCoor)
    {
        int width2 = clipRight - clipLeft + 1;
        // This buffer covers only the clip rectangle. Samples are read from the unchanged pixels
        // while results go here, so no output pixel is read back as a source.
        int[] pixels2 = new int[width2 * (clipBottom - clipTop + 1)];
        Arrays.fill(pixels2, defaultColor);
        
        // Resample to pixels2 using the destination-to-source coordinate mapping
        for (int y = clipTop; y <= clipBottom; ++y)
        {
            int destPtr = (y - clipTop) * width2;
            for (int x = clipLeft; x <= clipRight; ++x)
            {
                Vector2 src = mapper.map(x, y);
                // Destination points that map outside the source image keep defaultColor.
                if ((src.x >= 0) && (src.x <= width - 1) && (src.y >= 0) && 
                    (src.y <= height - 1))
                    pixels2[destPtr + x - clipLeft] = sampleFiltered(src.x, src.y,
                        filter, filterCoor * src.scaleX, filterCoor * src.scaleY);
            }
        }
        
        // Since only portion of pixels has been changed (the current clipping rect),
        // non-changed portion needs to be copied from original pixels. If full image has
        // been changed, pixels2 will become the final pixels array.
        if ((clipTop == 0) && (height - 1 == clipBottom) && (clipLeft == 0) &&
            (width - 1 == clipRight))
            pixels = pixels2;
         else
        {
            for (int y = clipTop; y <= clipBottom; ++y)
            {
                int destPtr = y * width;
                int sourcePtr = (y - clipTop) * width2;
                for (int x = clipLeft; x <= clipRight; ++x)
                    pixels[destPtr + x] = pixels2[sourcePtr + x - clipLeft];
            }
        }
    }

    // Fill the area outside (oLeft, oRight, oTop, oBottom) with the given color
    private void fillOutside(int oLeft, int oRight, int oTop, int oBottom, int color)
    {
        // Iterate the rows between oTop and oBottom to fill the left and right regions
        for (int y = oTop; y <= oBottom; ++y)
        {
            int ptr = y * width;
            // oLeft..oRight and oTop..oBottom are inclusive bounds of the area left untouched.
            // They must lie inside the image, or the fill ranges go out of bounds.
            Arrays.fill(pixels, ptr, ptr + oLeft, color);
            Arrays.fill(pixels, ptr + oRight + 1, ptr + width, color);
        }
        
        // Iterate the rows less than oTop to fill the top region
        for (int y = 0; y < oTop; ++y)
        {
            int ptr = y * width;
            Arrays.fill(pixels, ptr, ptr + width, color);
        }
        
        // Iterate the rows greater than oBottom to fill the bottom region
        for (int y = oBottom + 1; y < height; ++y)
        {
            int ptr = y * width;
            Arrays.fill(pixels, ptr, ptr + width, color);
        }
    }

    // An internal use function to process a color given in ARGB format. If the color is
    // not in the FFFEXXXX format, return the color as is. Otherwise, it is a dynamic
    // color to be resolved at this point.
    private int resolveColor(int c, int x1, int y1, int x2, int y2, int x3, int y3)
    {
        c = getARGBColor(c);
        
        // Is it a dynamic color?
        if ((c & 0xffff0000) != 0xfffe0000)
            return c;
        
        // Is the color index not below the threshold?
        if ((c & 0xffff) >= alphaThreshold)
            return 0xff000000;
        
        // Defer the color resolution to a color function
        return addColorFunction(new ColorResolver(this, c, x1, y1, x2, y2, x3, y3));
    }

    /// <summary>
    /// Produce the content as GIF into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outGIF(OutputStream out) throws IOException
    {
        // Each output method draws the watermark first, so the encoded pixels include it.
        drawWatermark();
        PaletteImage palImg = createPaletteImage(true);
        (new GifEncoder(out)).writeGif(palImg.bytes, width, height, palImg.palette,
            palImg.colorCount, interlace, 0, palImg.transparentIndex);
    }

    /// <summary>
    /// Produce the content as PNG into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outPNG(OutputStream out) throws IOException
    {
        drawWatermark();
        PngEncoder png = new PngEncoder(out);
        // A background of -1 means none. That needs an alpha channel, so the palette path is
        // skipped.
        boolean noBackGround = (backgroundColor == -1);
        boolean usePaletteImg = (paletteMode != 2) &&
            (!noBackGround);
        
        // Create a palette image if necessary
        if (usePaletteImg)
        {
            PaletteImage palImg = createPaletteImage(paletteMode == 1);
            
            // A null palette image falls back to the true colour branch below.
            if (palImg == null)
                usePaletteImg = false;
             else
            {
                // Compute the bit depth needed for the PNG
                int bitDepth = 8;
                // Smallest PNG bit depth that can index the palette. For example, 3 colours give 2
                // bits and 17 colours give 8.
                if (palImg.colorCount <= 2)
                    bitDepth = 1;
                 else if (palImg.colorCount <= 4)
                    bitDepth = 2;
                 else if (palImg.colorCount <= 16)
                    bitDepth = 4;
                
                // Write the PNG header
                png.writeHeader(width, height, bitDepth, 3, interlace);
                
                // Write color palette as the PNG palette
                png.writePalette(palImg.palette, palImg.colorCount);
                
                // Write transparent color
                if (MathUtil.isBetween(0, palImg.transparentIndex, 255))
                {
                    // One alpha entry for each palette index up to the transparent one. All are
                    // opaque except that index, and later indices default to opaque in PNG.
                    byte[] trans = new byte[palImg.transparentIndex + 1];
                    Arrays.fill(trans, (byte)255);
                    trans[palImg.transparentIndex] = 0;
                    png.writeTextChunk(trans);
                }
                
                // Write the image data
                png.writePixels(palImg.bytes);
                png.writeEnd();
            }
        }
        
        // If non use palette image, produce a true color image
        if (!usePaletteImg)
        {
            // If no background, write the header with alpha channel.
            png.writeHeader(width, height, 8, (noBackGround) ? 6 : 2, interlace);
            if (hasTransparentColor())
                png.writeTransparency(backgroundColor);
            png.writePixels(pixels);
            png.writeEnd();
        }
    }

    /// <summary>
    /// Produce the content as JPEG into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    /// <param name="quality">
    /// The compression quality, ranging from 0 (bad quality) to 100 (excellent quality).
    /// Invalid values will be truncated into the valid range.
    /// </param>
    public void outJPG(OutputStream out, int quality) throws IOException
    {
        drawWatermark();
        
        // The raster wraps pixels directly, and the masks take the red, green and blue bytes. The
        // top (alpha) byte is ignored by the 24-bit colour model.
        WritableRaster raster = Raster.createPackedRaster(new DataBufferInt(pixels,
            pixels.length), width, height, width, new int[] {16711680, 65280, 255},
            null);
        BufferedImage image = new BufferedImage(new DirectColorModel(24, 16711680,
            65280, 255), raster, false, null);
        
        // Create a jpeg encoder
        JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam jpegEncodeParam = jpegEncoder.getDefaultJPEGEncodeParam(image
            );
        // Quality is clamped to 0..100 and scaled to 0.0..1.0, so 80 becomes 0.8.
        jpegEncodeParam.setQuality(((float)MathUtil.clamp(0, quality, 100)) / 100.0F,
            false);
        jpegEncoder.encode(image, jpegEncodeParam);
    }

    /// <summary>
    /// Produce the content as JPEG into an output stream. The default of 80 (good
    /// quality) is used for the compression quality.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outJPG(OutputStream out) throws IOException
    {
        outJPG(out, 80);
    }

    /// <summary>
    /// Produce the content as WMP into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outWMP(OutputStream out) throws IOException
    {
        drawWatermark();
        int[][] ditherTab = new int[][] {new int[] {15, -1, 11, -5}, new int[
            ] {-8, 7, -13, 3}, new int[] {9, -7, 13, -3}, new int[] 
            {-15, 1, -11, 5}};
        if (ditherMethod == 1)
        {
            for (int j = 0; j < 4; ++j)
                for (int k = 0; k < 4; ++k)
                {
                    int i = ditherTab[j][k];
                    // Scales the -15..15 ordered dither offsets onto the 0..765 intensity scale.
                    // 15 becomes 15*382/32 = 179.
                    ditherTab[j][k] = i * 382 / 32;
                }
        }
        
        int[] errorData = null;
        int[] nextErrorData = null;
        if (ditherMethod == 2)
        {
            errorData = new int[width];
            nextErrorData = new int[width];
            Arrays.fill(nextErrorData, 0);
        }
        // One byte per pixel holding 0 or 1. PackedBitWriter packs these bytes per row of width
        // pixels.
        byte[] wmpImgData = new byte[(width * height)];
        int ptr = 0;
        int wmpPtr = 0;
        int diff;
        
        // Iterate over each pixel in the image
        for (int y = 0; y < height; ++y)
        {
            
            // The reference table for the dither algorithm
            int[] ditherRef = null;
            if (ditherMethod == 1)
                ditherRef = ditherTab[(y % ditherTab.length)];
             else if (ditherMethod == 2)
            {
                // The row buffers are swapped at each row. errorData holds error already pushed
                // into this row, and nextErrorData starts from zero for the row below.
                int[] temp = errorData;
                errorData = nextErrorData;
                nextErrorData = temp;
                Arrays.fill(nextErrorData, 0);
            }
            for (int x = 0; x < width; ++x)
            {
                int val = pixels[ptr + x];
                // The sum of R, G and B, 0..765. Above 382 (half of 765) the output bit is 1.
                int intensity = ((val >> 16) & 0xff) + ((val >> 8) & 0xff) + (val &
                    0xff);
                
                if (ditherMethod == 0)
                    wmpImgData[wmpPtr + x] = (byte)((intensity > 382) ? 1 : 0);
                 else if (ditherMethod != 2)
                    wmpImgData[wmpPtr + x] = (byte)(((intensity + ditherRef[(x
                        % ditherRef.length)]) > 382) ? 1 : 0);
                 else
                {
                    // Clamping keeps the accumulated error from pushing intensity outside the
                    // range the error terms assume.
                    intensity += errorData[x];
                    if (intensity < 0)
                        intensity = 0;
                     else if (intensity > 765)
                        intensity = 765;
                    
                    wmpImgData[wmpPtr + x] = (byte)((intensity > 382) ? 1 : 0);
                    
                    // Compute the error
                    diff = ((intensity > 382) ? (intensity - 765) : intensity);
                    
                    // Add 5/16 of the error to the next row pixel right below
                    nextErrorData[x] += (((5 * diff) + 8) >> 4);
                    
                    // Add 3/16 of the error to the next row pixel at the left
                    if (x > 0)
                        nextErrorData[x - 1] += (((3 * diff) + 8) >> 4);
                    
                    if ((x + 1) < width)
                    {
                        // Add 7/16 of the error to the current row pixel at the right
                        errorData[x + 1] += (((7 * diff) + 8) >> 4);
                        
                        // Add 1/16 of the error to the next row pixel at lower right
                        nextErrorData[x + 1] += (((diff) + 8) >> 4);
                    }
                }
            }
            
            // Move to the beginning of the next scan line
            ptr += width;
            wmpPtr += width;
        }
        
        PackedBitWriter.writePackedBits(out, wmpImgData, width);
    }

    /// <summary>
    /// Produce the content as BMP into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outBMP(OutputStream out) throws IOException
    {
        drawWatermark();
        BmpWriter bmp = new BmpWriter(out);
        // paletteMode 2 always writes true colour. Otherwise a null palette image also falls back
        // to it.
        boolean usePaletteImg = (paletteMode != 2);
        
        if (usePaletteImg)
        {
            PaletteImage palImg = createPaletteImage(paletteMode == 1);
            if (palImg == null)
                usePaletteImg = false;
             else
                bmp.writeIntArrayBlock(palImg.palette, palImg.colorCount,
                    palImg.bytes, width);
        }
        
        if (!usePaletteImg)
            bmp.writeImage(pixels, width);
    }

    /// <summary>
    /// Tells if a string ends with a given postfix using case insignificant comparison.
    /// </summary>
    /// <param name="str">The string to test.</param>
    /// <param name="postfix">The postfix to test.</param>
    /// <returns>True if the input string ends with the postfix.</returns>
    private static final boolean endsWithIgnoreCase(String str, String postfix)
    {
        if (str.length() < postfix.length())
            return false;
         else
            return str.regionMatches(true, str.length() - postfix.length(), postfix, 0,
                postfix.length());
    }

    //
    // Open resource.
    //
    InputStream openResource(String fileName) {
        // Null, empty or blank names give null. The lookups below run in order, and the first
        // stream found wins.
        if (null == fileName)
            return null;
        
        fileName = fileName.trim();
        if (0 == fileName.length())
            return null;

        InputStream stream = null;

        // 
        // Method 1: Try to open using ServletContext. If in JSP, getServletPath gives 
        // the path of the current page. Then relative path is with respect to the
        // directory containing the current page. Otherwise, the relative path is
        // with respect to the container's root ("/" directory).
        //
        stream = openFromContext(fileName);
        if (null != stream) return stream;

        // 
        // Method 2 - Try to open from a URL. 
        // URL can be absolute, or relative to the base URL.
        //
        stream = openFromUrl(fileName);
        if (null != stream) return stream;

        //
        // Method 3 - Try the class loader resources
        //
        stream = openFromClassLoader(fileName);
        if (null != stream) return stream;

        //
        // Method 4 - Try the user specified file paths, or the file path as is
        //
        stream = openFromFile(fileName);
        if (null != stream) return stream;

        return null;
    }

    private InputStream openFromContext(String fileName) {
        if (null == servletContext)
            return null;

        //
        // Open by end user specified paths if the file is an absolute path
        //
        if (fileName.startsWith("/") && (null != charsetName && 0 != charsetName.length()))
        {
            for (StringTokenizer t = new StringTokenizer(charsetName, ";"); 
                t.hasMoreElements(); ) {
                String s = joinPath(t.nextToken().trim(), fileName);
                InputStream stream = openFromServletContext(s);
                if (null != stream) return stream;
            }
        } 
    
        //
        // The default case if the file is a relative path, or the 
        // path is not found from user specified paths
        //
        return openFromServletContext(fileName);
    }

    private InputStream openFromServletContext(String fileName)
    {
        //
        // Convert to absolute path if it is a relative path
        //
        if (!fileName.startsWith("/"))
        {
            // Relative names are taken from the directory of the servlet path. "/charts/view.jsp"
            // with "logo.png" gives "/charts/logo.png".
            if ((null != servletRequest) && (servletRequest instanceof HttpServletRequest))
            {
                String servletPath = ((HttpServletRequest)servletRequest).getServletPath();
                if (!servletPath.startsWith("/"))
                    servletPath = new StringBuffer("/").append(servletPath).toString();
                fileName = new StringBuffer(String.valueOf(parentPath(servletPath))).append(fileName).toString();
            } else
            {
                // Without an HTTP request, relative names resolve from the context root.
                fileName = new StringBuffer("/").append(fileName).toString();
            }
        }

        //
        // Try to open using servlet context
        //
        try
        {
            return servletContext.getResourceAsStream(fileName);
        }
        catch(LinkageError e)
        {
            //
            // If getResourceAsStream is unavailable, fall back to getRealPath to
            // obtain the file for the image.
            //
            String path = servletContext.getRealPath(fileName);
            if (null != path)
            {
                try
                {
                    return new FileInputStream(path);
                }
                catch(Exception e2)
                {
                    return null;
                }
            } else
            {
                return null;
            }
        }
    }

    private InputStream openFromClassLoader(String fileName)
    {
        if (null == classLoader)
            return null;
        if (null == classPath || 0 == classPath.length())
        {
            return classLoader.getResourceAsStream(fileName);
        } 
        else 
        {
            // Each ';'-separated classPath entry is tried as a prefix before the bare name.
            for(StringTokenizer t = new StringTokenizer(classPath, ";"); t.hasMoreElements();)
            {
                String s = joinPath(t.nextToken().trim(), fileName);
                InputStream x = classLoader.getResourceAsStream(s);
                if (null != x) return x;
            }

            return classLoader.getResourceAsStream(fileName);
        }
    }

    private InputStream openFromFile(String fileName)
    {
        //
        // Open by end user specified paths if the file is a relative path
        //
        if (!fileName.startsWith(File.separator) && (null != filePath && 0 != filePath.length()))
        {
            // Entries are split by the platform path separator. A failure on one directory is
            // swallowed so the next is tried.
            for(StringTokenizer t = new StringTokenizer(filePath, File.pathSeparator); t.hasMoreElements();)
                try
                {
                    File f = new File(t.nextToken().trim(), fileName);
                    return new FileInputStream(f);
                }
                catch(Exception e) { }
        }

        //
        // The default case is to open the file with the given path - this 
        // works for absolute path, or the relative path is not found from 
        // user specified paths
        //
        try
        {
            // Any failure gives null rather than an exception, so openResource can report "not
            // found" uniformly.
            return new FileInputStream(fileName);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private String joinPath(String dir, String fileName)
    {
        // Examples: ("img", "a.png") and ("img/", "a.png") both give "img/a.png". An empty or null
        // dir gives the name unchanged.
        if (null == dir || 0 == dir.length())
            return fileName;
         if (dir.endsWith("/"))
            return new StringBuffer(String.valueOf(dir)).append(fileName).toString();
         else
            return new StringBuffer(String.valueOf(dir)).append("/").append(fileName).toString();
    }

    private String parentPath(String path)
    {
        // Keeps the trailing slash: "/a/b.jsp" gives "/a/". A path with no '/' gives "".
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    private InputStream openFromUrl(String file)
    {
        if (null == baseUrl)
            return null;
        try
        {
            // Relative names resolve against baseUrl as java.net.URL defines. Any failure returns
            // null so later lookups still run.
            URL url = new URL(baseUrl, file);
            return url.openStream();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private int[] toArgbColors(int[] colors)
    {
        // Returns a new array, and the input is left unchanged.
        int[] result = new int[colors.length];
        for(int i = 0; i < colors.length; i++)
            result[i] = getARGBColor(colors[i]);

        return result;
    }

    /**
     * Static accessors let the nested edge classes reach private drawing state.
     */
    static boolean isAntiAliased(DrawArea d)
    {
        return d.antiAlias;
    }

    static void drawEdges(DrawArea d, AAEdge edgeArray[], int miny, int maxy, boolean evenOddFill)
    {
        d.fillAAEdges(edgeArray, miny, maxy, evenOddFill);
    }

    static void drawEdges(DrawArea d, Edge edgeArray[], int xOffset, int yOffset, boolean evenOddFill)
    {
        d.fillEdges(edgeArray, xOffset, yOffset, evenOddFill);
    }

    static Edge.Range[] getEdgeRanges(DrawArea d, int width, int span)
    {
        return d.getRangesA(width, span);
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased, so checked
     * exceptions pass without being declared. The return type lets callers write "throw
     * rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
    {
        throw (T)e;
    }

    private static class DrawAreaCacheEntry
    {

        //
        // An internal use struct to implement a DrawArea cache.
        //
        String key;
        DrawArea area;

        DrawAreaCacheEntry(String key, DrawArea area)
        {
            this.key = key;
            this.area = area;
        }
    }

    private static abstract class Edge
    {

        Edge()
        {
        }

        abstract int getMinY();
        abstract int getMaxY();
        abstract boolean isActive(int y);
        abstract Range getRange(int i);
        abstract void draw3(DrawArea d);
        static class Range implements Comparable
        {

            // Ranges are ordered by start, then by end
            private boolean isBefore(Range o)
            {
                return start < o.start ? true : end < o.end;
            }

            public int compareTo(Object o)
            {
                Range other = (Range)o;
                if(isBefore(other))
                    return -1;
                if(other.isBefore(this))
                    return 1;
                else
                    return 0;
            }

	        static void setStart(Range range, int i)
	        {
    	        range.start = i;
	        }

	        static void setEnd(Range range, int i)
	        {
	            range.end = i;
	        }

	        static int getStart(Range range)
	        {
	            return range.start;
	        }

	        static int getEnd(Range range)
	        {
	            return range.end;
	        }

            private int start;
            private int end;

            Range(int start, int end)
            {
                this.start = start;
                this.end = end;
            }
        }
    }

    private static class LineEdge extends Edge
    {

        int getMinY()
        {
            return top;
        }

        int getMaxY()
        {
            return bottom;
        }

        boolean isActive(int y)
        {
            // The bottom row is excluded (half open), unlike ranges, which also covers the bottom
            // row.
            return top <= y && bottom > y ? true : false;
        }

        Range getRange(int y)
        {
            return ranges[y - top];
        }

        void draw3(DrawArea d)
        {
            // 0xff000000 is the value resolveColor returns for dynamic colours at or above the
            // threshold, and these edges draw nothing for it.
            if (color == 0xff000000) return;
            for(int y1 = 0; y1 < ranges.length; y1++)
            {
                Range range = ranges[y1];
                // The caller's end point is left unset, so edges of a path that share that point
                // set it only once.
                if(y1 + top != endY)
                    for(int x = Range.getStart(range); x <= Range.getEnd(range); x++)
                        d.pixel(x, y1 + top, color);

                else
                    for(int x = Range.getStart(range); x <= Range.getEnd(range); x++)
                        if(x != endX)
                            d.pixel(x, y1 + top, color);

            }

        }

        private int color;
        private int bottom;
        private int top;
        private Range ranges[];
        private int endY;
        private int endX;

        LineEdge(int x1, int y1, int x2, int y2, int color)
        {
            this.color = color;
            // The end point is captured before the swap below, so (endX, endY) is always the
            // caller's second point.
            endX = x2;
            endY = y2;
            bottom = java.lang.Math.max(y1, y2);
            top = java.lang.Math.min(y1, y2);
            // One range per row, from top to bottom inclusive.
            ranges = new Range[(bottom - top) + 1];

            for(int i = 0; i < ranges.length; i++)
                ranges[i] = new Range(0, 0);

            int dx = java.lang.Math.abs(x2 - x1);
            int dy = java.lang.Math.abs(y2 - y1);
            if(dy <= dx)
            {
                if(x1 > x2)
                {
                    int t = x1;
                    x1 = x2;
                    x2 = t;
                    int s = y1;
                    y1 = y2;
                    y2 = s;
                }
                // Bresenham decision value for a shallow line, with x always increasing after the
                // swap. For (0,0)-(4,2): dx=4, dy=2, d starts at 0, incE=4, incNE=-4, giving rows
                // 0:[0,0], 1:[1,2], 2:[3,4].
                int d = (2 * dy) - dx;
                int incE = 2 * dy;
                int incNE = 2 * (dy - dx);
                int ys = y2 > y1 ? 1 : -1;
                Range range = ranges[y1 - top];
                Range.setStart(range, x1);
                Range.setEnd(range, x1);
                // Each step either widens the current row's run or starts a new run on the next
                // row. y moves by exactly one row at a time, so every entry of ranges is written.
                while(x1 < x2)
                {
                    x1++;
                    if(d < 0)
                    {
                        d += incE;
                        Range.setEnd(range, x1);
                    } else
                    {
                        y1 += ys;
                        d += incNE;
                        range = ranges[y1 - top];
                        Range.setStart(range, x1);
                        Range.setEnd(range, x1);
                    }
                }
            } else
            {
                if(y1 > y2)
                {
                    int t = x1;
                    x1 = x2;
                    x2 = t;
                    int s = y1;
                    y1 = y2;
                    y2 = s;
                }
                int d = (2 * dx) - dy;
                int incE = 2 * dx;
                int incNE = 2 * (dx - dy);
                int xs = x2 > x1 ? 1 : -1;
                int i = 0;
                Range range = ranges[i];
                Range.setStart(range, x1);
                Range.setEnd(range, x1);
                // A steep line has one pixel per row. y rises by one each pass from top to bottom,
                // so ++i ends at ranges.length - 1, which is dy.
                while(y1 < y2)
                {
                    y1++;
                    if(d < 0)
                      d += incE;
                    else
                    {
                        x1 += xs;
                        d += incNE;
                    }
                    range = ranges[++i];
                    Range.setStart(range, x1);
                    Range.setEnd(range, x1);
                }
            }
        }
    }

    private static class EllipseEdge extends Edge
    {

        int getMinY()
        {
            return top;
        }

        int getMaxY()
        {
            return bottom;
        }

        boolean isActive(int y)
        {
            return top <= y && bottom > y ? true : false;
        }

        Range getRange(int y)
        {
            // Ranges are stored by distance from the centre row and shared by rows above and below
            // it. When reversed, they are mirrored about centerX.
            Range range = ranges[java.lang.Math.abs(centerY - y)];
            if(reversed)
                return new Range(centerX - Range.getEnd(range), centerX - Range.getStart(range));

            else
                return new Range(centerX + Range.getStart(range), centerX + Range.getEnd(range));

        }

        void draw3(DrawArea d)
        {
        	if (color == 0xff000000) return;
            if(startY != endY)
            {
                Range range = ranges[java.lang.Math.abs(startY)];
                if((reversed && startY > 0) || (!reversed && startY < 0))
                    drawSpan(d, Range.getStart(range), radiusX, startY, color);
                else
                    drawSpan(d, radiusX, Range.getEnd(range), startY, color);
                for(int y1 = java.lang.Math.min(startY, endY) + 1;
                    y1 <= java.lang.Math.max(startY, endY) - 1; y1++)
                    drawSpan(d, Range.getStart(ranges[java.lang.Math.abs(y1)]),
                        Range.getEnd(ranges[java.lang.Math.abs(y1)]), y1, color);

                Range range1 = ranges[java.lang.Math.abs(endY)];
                if((reversed && endY > 0) || (!reversed && endY < 0))
                {
                    if(radiusY != Range.getEnd(range1))
                        drawSpan(d, radiusY + 1, Range.getEnd(range1), endY, color);
                } else
                if(radiusY != Range.getStart(range1))
                    drawSpan(d, Range.getStart(range1), radiusY - 1, endY, color);
            } else
            if(radiusX != radiusY)
                if(radiusX < radiusY)
                    drawSpan(d, radiusX, radiusY - 1, startY, color);
                else
                    drawSpan(d, radiusX, radiusY + 1, startY, color);
        }

        void drawSpan(DrawArea d, int start, int end, int y, int color)
        {
            if(start > end)
            {
                int t = start;
                start = end;
                end = t;
            }
            for(int x = start; x <= end; x++)
                if(reversed)
                    d.pixel(centerX - x, centerY -y, color);
                else
                    d.pixel(centerX + x, centerY -y, color);

        }

        int color;
        int centerX;
        int centerY;
        int radiusX;
        int startY;
        int radiusY;
        int endY;
        Range ranges[];
        boolean reversed;
        int top;
        int bottom;

        EllipseEdge()
        {
        }

        EllipseEdge(int centerX, int centerY, Range ranges[],
            int angle1x, int angle1y, int angle2x, int angle2y, int color)
        {
            init(centerX, centerY, ranges, angle1x, angle1y, angle2x, angle2y, color);
        }

        /**
         * Returns this, so an instance made with the default constructor can be initialised within
         * an expression.
         */
        Edge init(int centerX, int centerY, Range ranges[],
            int angle1x, int angle1y, int angle2x, int angle2y, int color)
        {
                this.color = color;
                this.centerX = centerX;
                this.centerY = centerY;
                radiusX = java.lang.Math.abs(angle1x);
                startY = angle1y;
                radiusY = java.lang.Math.abs(angle2x);
                endY = angle2y;
                this.ranges = ranges;
                // Reversed when either x offset is negative, or when both are zero and the second
                // point's y offset is greater.
                reversed = (angle1x < 0 || angle2x < 0) || (angle1x == 0 && angle2x == 0 && angle2y > angle1y);
                // Edge y offsets grow upwards while image rows grow downwards. centerY 100 with y
                // offsets 20 and -5 gives top 80 and bottom 105.
                bottom = centerY - java.lang.Math.min(angle1y, angle2y);
                top = centerY - java.lang.Math.max(angle1y, angle2y);
                return this;
        }

    }

    private static class REllipseEdge extends EllipseEdge
    {
        REllipseEdge(final int centerX, final int centerY, final Edge.Range[] ranges, final int x1, final int y1, final int x2, final int y2, final int color)
        {
            super(centerX, centerY, ranges, x1, y1, x2, y2, color);
        }

        void draw3(final DrawArea draw)
        {
            // 0xFF000000 is skipped, as in the anti-aliased edges.
            if (color == Chart.Transparent)
                return;
            if (startY == endY)
            {
                if (radiusX != radiusY)
                {
                    if (radiusX < radiusY)
                        drawSpan(draw, radiusX + 1, radiusY, startY, color);
                    else
                        drawSpan(draw, radiusX - 1, radiusY, startY, color);
                }
            }
            else
            {
                // ranges is indexed by the absolute row, so it must hold at least max(|startY|,
                // |endY|) + 1 entries. Rows strictly between the two end rows are filled over
                // their full stored range.
                final Edge.Range yRange = ranges[Math.abs(startY)];
                if ((reversed && startY > 0) || (!reversed && startY < 0))
                {
                    if (radiusX != Edge.Range.getStart(yRange))
                        drawSpan(draw, Edge.Range.getStart(yRange), radiusX - 1, startY, color);
                }
                else if (radiusX != Edge.Range.getEnd(yRange))
                    drawSpan(draw, radiusX + 1, Edge.Range.getEnd(yRange), startY, color);
                for (int y = Math.min(startY, endY) + 1; y <= Math.max(startY, endY) - 1; ++y)
                    drawSpan(draw, Edge.Range.getStart(ranges[Math.abs(y)]), Edge.Range.getEnd(ranges[Math.abs(y)]), y, color);
                final Edge.Range endRange = ranges[Math.abs(endY)];
                if ((reversed && endY > 0) || (!reversed && endY < 0))
                {
                    drawSpan(draw, radiusY, Edge.Range.getEnd(endRange), endY, color);
                    return;
                }
                drawSpan(draw, Edge.Range.getStart(endRange), radiusY, endY, color);
            }
        }
    }

    //
    // The class used to store an (x, y) pair.
    //
    
    private static class XYPoint
    {
	int x;
	int y;
    }

    private static abstract class AAEdge
    {
        private static class Point implements Comparable
        {
            /**
             * Only x is a position. The getPoint methods put the edge's weight in y and the edge's
             * x bounds in dx and dy.
             */
            double x;
            double y;
            double dx;
            double dy;

            Point(final double x, final double y, final double s, final double e)
            {
                this.x = x;
                this.y = y;
                dx = s;
                dy = e;
            }

            boolean isLeftOf(final Point o)
            {
                if (x < o.x)
                    return true;
                return false;
            }

            /**
             * Points are ordered by x alone, and equal x compares as 0.
             */
            public int compareTo(final Object obj)
            {
                final Point o = (Point)obj;
                if (isLeftOf(o))
                    return -1;
                if (o.isLeftOf(this))
                    return 1;
                return 0;
            }
        }

        AAEdge()
        {
        }

        abstract double getMinY();

        abstract double getMaxY();

        abstract boolean isActive(final int y);

        abstract Point getPoint(final int y);

        abstract void draw2(final DrawArea draw);
    }

    private static class AALineEdge extends AAEdge
    {
        private int color;
        private double x1;
        private double y1;
        private double x2;
        private double y2;
        private double minX;
        private double maxX;
        private double minY;
        private double maxY;
        private double weight;
        private double slope;
        private double intercept;

        AALineEdge(double x1, double y1, double x2, double y2, final int color, final boolean pixel)
        {
            this.color = color;
            this.x1 = x1;
            this.x2 = x2;
            this.y1 = y1;
            // Only the local copies are snapped below. The fields keep the caller's exact end
            // points, which draw2 uses for the outline.
            this.y2 = y2;
            if (!pixel)
            {
                x1 = MathUtil.snapToInteger(x1, 0.001);
                y1 = MathUtil.snapToInteger(y1, 0.001);
                x2 = MathUtil.snapToInteger(x2, 0.001);
                y2 = MathUtil.snapToInteger(y2, 0.001);
                // end points closer than 0.001 are treated as equal
                if (Math.abs(y2 - y1) <= 0.001)
                    y2 = y1;
                if (Math.abs(x2 - x1) <= 0.001)
                    x2 = x1;
            }
            minX = Math.min(x1, x2);
            maxX = Math.max(x1, x2);
            minY = Math.min(y1, y2);
            maxY = Math.max(y1, y2);
            if (y1 == y2)
            {
                intercept = y1;
                weight = 0.0;
            }
            else
            {
                // The slope is x per unit y, so the scan row y crosses the line at x = slope * y +
                // intercept. The weight is 1 / sqrt(1 + slope^2): a vertical line gets 1.0, slope
                // 1 gets about 0.707. A weight of 0 marks a horizontal line.
                slope = (x1 - x2) / (y1 - y2);
                intercept = x1 - slope * y1;
                weight = 1.0 / Math.sqrt(1.0 + slope * slope);
            }
        }

        double getMinY()
        {
            return minY;
        }

        double getMaxY()
        {
            return maxY;
        }

        boolean isActive(final int y)
        {
            // This is the half-open range [minY, maxY), so a vertex shared by two edges is counted
            // on only one of them. A horizontal edge (minY == maxY) is never active.
            if (minY <= y && maxY > y)
                return true;
            return false;
        }

        AAEdge.Point getPoint(final int y)
        {
            if (weight <= 0.0)
                return new AAEdge.Point(intercept, weight, minX, maxX);
            return new AAEdge.Point(MathUtil.snapToInteger(slope * y + intercept, 0.001), weight, minX, maxX);
        }

        void draw2(final DrawArea draw)
        {
            draw.line(x1, y1, x2, y2, color);
        }
    }

    private static class AAEllipseEdge extends AAEdge
    {
        int color;
        int radiusX;
        int radiusY;
        int centerX;
        int centerY;
        double minY;
        double maxY;
        double endX;
        double startX;
        boolean leftSide;  // 左或右
        boolean reversed;   // 逆时针或顺时针
        int radiusSquared;
        double ratio;
        double ratioSquared;

        AAEllipseEdge()
        {
        }
    
        AAEllipseEdge(final int centerX, final int centerY, final int radiusX, final int radiusY, final double x1, final double y1, final double x2, final double y2, final int color)
        {
            setup(centerX, centerY, radiusX, radiusY, x1, y1, x2, y2, color);
        }

        AAEdge setup(final int centerX, final int centerY, final int radiusX, final int radiusY, final double x1, final double y1, final double x2, final double y2, final int color)
        {
            this.color = color;
            this.centerX = centerX;
            this.centerY = centerY;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
            radiusSquared = radiusX * radiusX;
            // ratio is rx^2 / ry^2, so the half-width at vertical offset d is sqrt(rx^2 - d^2 *
            // ratio). A zero y radius would divide by zero. The huge ratio makes any row off the
            // centre line have a negative square, so the ellipse collapses to its centre row.
            if (radiusY != 0)
                ratio = (double)radiusSquared / (radiusY * radiusY);
            else
                ratio = 1E100;
            ratioSquared = ratio * ratio;
            // The arc is on the left half if either end point has negative x. If both lie on the
            // vertical axis, it is on the left half when it runs from lower to higher y.
            leftSide = (x1 < 0.0 || x2 < 0.0 || x1 == 0.0 && x2 == 0.0 && y2 > y1);
            // The end points are offsets with y pointing up, so they are subtracted from centerY
            // to get screen rows.
            maxY = centerY - y1;
            startX = centerX + x1;
            minY = centerY - y2;
            endX = centerX + x2;
            // After the swap below, maxY always pairs with startX and minY with endX. reversed
            // records whether the start point was the lower one on screen.
            reversed = (maxY >= minY);
            if (!reversed)
            {
                double tmp = minY;
                minY = maxY;
                maxY = tmp;
                tmp = startX;
                startX = endX;
                endX = tmp;
            }
            return this;
        }
    
        double getMinY()
        {
            return minY;
        }
    
        double getMaxY()
        {
            return maxY;
        }

        boolean isActive(final int y)
        {
            if (minY <= y && maxY > y)
                return true;
            return false;
        }

        AAEdge.Point getPoint(final int y)
        {
            // At or above the top row there is no usable square root, so the end point is returned
            // with full weight.
            if (y <= getMinY())
                return new AAEdge.Point(endX, 1.0, (double)(centerX - radiusX), (double)(centerX + radiusX));
            // Here x is the squared half-width on row y. angle is the x share of the ellipse
            // normal, sqrt(x / (x + d^2 * ratio^2)). This plays the same role as the line weight.
            final int k = (y - centerY) * (y - centerY);
            final double x = radiusSquared - k * ratio;
            final double r = Math.sqrt(x);
            final double angle = Math.sqrt(x / (x + k * ratioSquared));
            if (leftSide)
                return new AAEdge.Point(centerX - r, angle, (double)(centerX - radiusX), (double)centerX);
            return new AAEdge.Point(centerX + r, angle, (double)centerX, (double)(centerX + radiusX));
        }

        /**
         * The chord is split at its horizontal midpoint, and the midpoint's y is weighted toward
         * one end. With y1 = 10, y2 = 11 and r = 0.667, midY is 10.333. This bends the segment
         * that touches the top or bottom of the ellipse, where one straight chord strays furthest
         * from the curve.
         */
        private final void drawSegment(final DrawArea draw, final double x1, final double y1, final double x2, final double y2, final int c, final double r)
        {
            final double midX = (x1 + x2) * 0.5;
            final double midY = y1 * r + y2 * (1.0 - r);
            draw.line(x1, y1, midX, midY, c);
            draw.line(midX, midY, x2, y2, c);
        }
    
        /**
         * The walk runs from start to end in the direction given by reversed, one chord per whole
         * row. When a chord touches the ellipse's top or bottom row, it is drawn bent.
         */
        void draw2(final DrawArea draw)
        {
            // 0xFF000000 is skipped. In this code an alpha of 255 means nothing is painted (see
            // plotEdgePixel).
            if (color == Chart.Transparent)
                return;
            if (reversed)
            {
                double y0 = maxY;
                double x0 = startX;
                for (int y = (int)Math.ceil(maxY - 1.0); y > minY; --y)
                {
                    final double r = Math.sqrt(radiusSquared - (y - centerY) * (y - centerY) * ratio);
                    double x;
                    if (leftSide)
                        x = centerX - r;
                    else
                        x = centerX + r;
                    if (y0 == centerY + radiusY)
                        drawSegment(draw, x0, y0, x, y, color, 0.667);
                    else
                        draw.line(x0, y0, x, y, color);
                    y0 = y;
                    x0 = x;
                }
                if (minY == centerY - radiusY)
                    drawSegment(draw, x0, y0, endX, minY, color, 0.333);
                else
                    draw.line(x0, y0, endX, minY, color);
                return;
            }
            double y0 = minY;
            double x0 = endX;
            for (int y = (int)Math.floor(minY + 1.0); y < maxY; ++y)
            {
                final double r = Math.sqrt(radiusSquared - (y - centerY) * (y - centerY) * ratio);
                double x;
                if (leftSide)
                    x = centerX - r;
                else
                    x = centerX + r;
                if (y0 == centerY - radiusY)
                    drawSegment(draw, x0, y0, x, y, color, 0.667);
                else
                    draw.line(x0, y0, x, y, color);
                y0 = y;
                x0 = x;
            }
            if (maxY == centerY + radiusY)
                drawSegment(draw, x0, y0, startX, maxY, color, 0.333);
            else
                draw.line(x0, y0, startX, maxY, color);
        }
    }

    private static class AAREllipseEdge extends AAEllipseEdge
    {
    
        AAREllipseEdge(final int centerX, final int centerY, final int radiusX, final int radiusY, final double x1, final double y1, final double x2, final double y2, final int color)
        {
            super(centerX, centerY, radiusX, radiusY, x1, y1, x2, y2, color);
            // setup has already ordered minY/maxY and startX/endX. Flipping only reversed makes
            // draw2 walk the arc in the opposite direction.
            reversed = !reversed;
        }
    }

    private static abstract class EdgeShape
    {
        EdgeShape()
        {
        }
    
        /**
         * Edges go into fixed arrays, so capacity must be at least the number of addLine and
         * addArc calls. Otherwise the add throws ArrayIndexOutOfBoundsException.
         */
        static EdgeShape create(final DrawArea draw, final int capacity)
        {
            if (isAntiAliased(draw))
                return new AAShape(draw, capacity);
            return new IShape(draw, capacity);
        }

        abstract void addLine(final double x1, final double y1, final double x2, final double y2, final int color, final boolean pixel);

        abstract void addArc(final int cx, final int cy, final int rx, final int ry, final double startX, final double startY, final double endX, final double endY, final int color);

        abstract void finish(final int mode, final boolean pixel);
    }

    private static class AAShape extends EdgeShape
    {
        private DrawArea draw;
        private AAEdge[] edges;
        private int count;
    
        AAShape(final DrawArea draw, final int capacity)
        {
            this.draw = draw;
            edges = new AAEdge[capacity];
            count = 0;
        }
    
        void addLine(final double x1, final double y1, final double x2, final double y2, final int color, final boolean pixel)
        {
            edges[count++] = new AALineEdge(x1, y1, x2, y2, color, pixel);
        }
    
        void addArc(final int cx, final int cy, final int rx, final int ry, final double startX, final double startY, final double endX, final double endY, final int color)
        {
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, startX, startY, endX, endY, color);
        }
    
        void finish(final int mode, final boolean pixel)
        {
            drawEdges(draw, edges, count, mode, pixel);
        }
    }

    private static class IShape extends EdgeShape
    {
        private DrawArea draw;
        private Edge[] edges;
        private int count;
    
        IShape(final DrawArea draw, final int capacity)
        {
            this.draw = draw;
            edges = new Edge[capacity];
            count = 0;
        }
    
        void addLine(final double x1, final double y1, final double x2, final double y2, final int color, final boolean pixel)
        {
            // The integer path rounds every coordinate to whole pixels. The pixel flag is not used
            // when adding lines here.
            edges[count++] = new LineEdge((int)Math.round(x1), (int)Math.round(y1), (int)Math.round(x2), (int)Math.round(y2), color);
        }
    
        void addArc(final int cx, final int cy, final int rx, final int ry, final double startX, final double startY, final double endX, final double endY, final int color)
        {
            edges[count++] = new EllipseEdge(cx, cy, getEdgeRanges(draw, rx, ry), (int)Math.round(startX), (int)Math.round(startY), (int)Math.round(endX), (int)Math.round(endY), color);
        }
    
        void finish(final int mode, final boolean pixel)
        {
            drawEdges(draw, edges, count, mode, pixel);
        }
    }

    //
    // The class used to represent the image in PNG format
    //
    private static class PaletteImage
    {
	int palette[];
	int colorCount;
	byte bytes[];
	int transparentIndex;
    }

    //
    // The quantizer classes. Quantizer is used for mapping RGB colors into
    // palette indexes for PNG/GIF.
    //
    abstract static class Quantizer
    {
	// Get the palette index for the given RGB color components (0 .. 255).
	abstract int getIndexRgb(int r, int g, int b);

	// Get the palette index for the given ARGB (0xaarrggbb) color. The alpha
	// channel is ignored.
	abstract int getIndexArgb(int argb);

	// Get the palette, an int[] where each int represents a color in
	// RGB (0xrrggbb) format.
	abstract int[] getPalette();

	// Get the number of colors in the palette.
	abstract int getSize();
    }

    // A simple quantizer using the web RGB cube.
    private static class WebQuantizer extends Quantizer
    {    
	WebQuantizer()
	{
	    // Precompute the colors
	    for (int i = 0; i < 256; ++i)
		cubeIndex[i] = (i + 25) / 51;
	    
	    int index = 0; 
	    // Red is the outer loop, so palette index r * 36 + g * 6 + b matches getIndexRgb. Only the
	    // first 216 entries are set.
	    for (int r = 0; r < 256; r += 51)
		for (int g = 0; g < 256; g += 51)
		    for (int b = 0; b < 256; b += 51)
			palette[index++] = r << 16 | g << 8 | b;
	}
	
	// Given an RGB color (0 .. 255, 0 .. 255, 0 .. 255), return the closest
	// index in the 216-color web palette (0 .. 215).
        int getIndexRgb(int r, int g, int b)
        {
            // Use the 216 color web palette. Each color component is quantized to
            // the 0..5 levels.
            return cubeIndex[r] * 36 + cubeIndex[g] * 6 + cubeIndex[b];
        }
	
	int getIndexArgb(int argb)
	{
	    // The alpha byte is dropped.
	    return getIndexRgb((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
	}
	
	int[] getPalette()
	{
	    return palette;
	}
	
	int getSize()
	{
	    return 216;
	}
	
        private int cubeIndex[] = new int[256];
        private int palette[] = new int[256];
    }

    //
    // The PaletteBuilder class is used to create the palette for the image. It
    // uses a hash table. Colors are added to the palette on a first-come-
    // first-serve basis.
    //
    private static class PaletteBuilder
    {
	PaletteBuilder(int palette1[])
	{
	    palette = palette1;
	}
    
	private int palette[];
    
	// The size is the current number of colors (<= 256).
	private int size;
    
	// A simple hash table indexed by 12 bits computed from the color, with
	// extra room at the end for linear probing.
	//
	// If the hash table entry is 0, the color is not in the palette. If it is
	// non-zero, it contains the color value (24 bits) plus the palette index
	// (8 bits).
	private int hashTable[] = new int[4352];
    
	private int transparentIndex = -1;

	final int getSize()
	{
	    return size;
	}

	// Add a new color to the palette. Returns the index of the color in the
	// palette. If there are 256 colors or more, returns the current size
	// (a number greater than 255).
	final int addColor(int color)
	{
	    // Only the RGB part of the color is used.
	    int key = color & 0xffffff;
	    // Black (RGB 0) cannot be kept in the hash table, because a zero entry marks an empty
	    // slot, so it is tracked separately in transparentIndex and takes the next free palette
	    // index the first time it is seen.
	    if (key == 0)
	    {
		if (transparentIndex < 0)
		{
		    if (size < 256)
		    {
			transparentIndex = size++;
			palette[transparentIndex] = key;
		    }
		    else 
			return size;
		}
		return transparentIndex;
	    }

	    // A simple 12-bit hash of the color
	    int hashIndex = (key + (key >>> 12)) & 0xfff;
    
	    // Now find the color in the hash table
	    int entry;
	    while ((entry = hashTable[hashIndex]) != 0)
	    {
		if ((entry & 0xffffff) == key)
		{
		    // The palette index is the high 8 bits of the entry
		    return entry >>> 24;
		}

		// Collision - use linear probing
		++hashIndex;
	    }

	    if (size < 256)
	    {
		int paletteIndex = size;

		// The hash table entry includes the palette index
		hashTable[hashIndex] = key | (paletteIndex << 24);

		// Update the palette
		palette[size++] = key;
		return paletteIndex;
	    }
	    else
		return size;
	}
    }

    private static class LineStroke
    {
        private int before;
        private int after;
        private boolean vertical;
    
        LineStroke(final int before, final int after, final boolean vertical)
        {
            this.before = before;
            this.after = after;
            this.vertical = vertical;
        }
    
        /**
         * The colour is read once per span, at the span's centre pixel. All before + after + 1
         * pixels then get that colour.
         */
        final void drawSpan(final DrawArea draw, final int pos, final int base, final int v)
        {
            final int argbColor;
            if (vertical)
                argbColor = draw.getARGBColor(v, base, pos);
            else
                argbColor = draw.getARGBColor(v, pos, base);
            for (int t = -before; t <= after; ++t)
                if (vertical)
                    draw.pixel(base + t, pos, argbColor);
                else
                    draw.pixel(pos, base + t, argbColor);
        }
    }

    private static class AALineStroke
    {
        private int before;
        private int after;
        private boolean vertical;
        private double slope;
    
        private final void plotPixel(final DrawArea draw, final int pos, final int x, int argb, final boolean pixel)
        {
            // In pixel mode the alpha becomes 16 * sqrt(alpha). 0 stays 0, 64 becomes 128 and 255
            // stays 255, so partly covered pixels turn more transparent.
            if (pixel)
                argb = ((int)(16.0 * Math.sqrt(argb >> 24 & 0xFF)) << 24 | (argb & 0xFFFFFF));
            if (vertical)
                draw.pixel(x, pos, argb);
            else
                draw.pixel(pos, x, argb);
        }
    
        /**
         * Entry i is 1 - i/16, the coverage left after a fractional offset of i/16.
         */
        private static final double[] coverageTable = { 1.0, 0.9375, 0.875, 0.8125, 0.75, 0.6875, 0.625, 0.5625, 0.5, 0.4375, 0.375, 0.3125, 0.25, 0.1875, 0.125, 0.0625 };
    
        private final void plotEdgePixel(final DrawArea draw, final int pos, final int x, final double coverage, final int argb, final int type, final boolean pixel)
        {
            // The fraction is rounded to sixteenths. An offset that rounds to 16/16 falls outside
            // the table, and that pixel is not drawn.
            final int index = (int)Math.round(Math.abs(coverage) * 16.0);
            if (index < 0 || index >= DrawArea.AALineStroke.coverageTable.length)
                return;
            double pixelCoverage = DrawArea.AALineStroke.coverageTable[index];
            if (type != 0)
            {
                final int index2 = index + 16;
                final double coverage2 = (index2 >= DrawArea.AALineStroke.coverageTable.length) ? 0.0 : DrawArea.AALineStroke.coverageTable[index2];
                if (type > 0)
                    pixelCoverage += coverage2;
                else
                    pixelCoverage = 1.0 - coverage2;
            }
            // This blends the alpha toward 255 (nothing painted) as coverage drops. With alpha 0
            // and coverage 0.5, the result is 127. A result of 255 is not plotted.
            final int at = (int)(255.0 - (255 - (argb >> 24 & 0xFF)) * pixelCoverage);
            if (at < 255)
                plotPixel(draw, pos, x, at << 24 | (argb & 0xFFFFFF), pixel);
        }
    
        AALineStroke(final int before, final int after, final boolean vertical, final double slope)
        {
            this.before = before;
            this.after = after;
            this.vertical = vertical;
            this.slope = slope;
        }
    
        final void drawStroke(final DrawArea draw, final int pos, final int base, final int v, final double offset, final boolean pixel)
        {
            final int argbColor;
            if (vertical)
                argbColor = draw.getARGBColor(v, base, pos);
            else
                argbColor = draw.getARGBColor(v, pos, base);
            // The pixels strictly inside the stroke are solid. The two outermost pixels are drawn
            // with partial coverage from offset. One more pixel on each side is shaded by slope
            // plus or minus offset. A one-pixel stroke gets only the partial core.
            final int start = base - before;
            final int end = base + after;
            if (start != end)
            {
                final int type = (slope * offset >= 0.0) ? 1 : -1;
                plotEdgePixel(draw, pos, start, offset, argbColor, type, pixel);
                plotEdgePixel(draw, pos, end, offset, argbColor, -type, pixel);
                for (int i = start + 1; i < end; ++i)
                    plotPixel(draw, pos, i, argbColor, pixel);
            }
            else
                plotEdgePixel(draw, pos, start, offset, argbColor, 0, pixel);
            plotEdgePixel(draw, pos, start - 1, slope + offset, argbColor, 0, pixel);
            plotEdgePixel(draw, pos, end + 1, slope - offset, argbColor, 0, pixel);
        }
    }

}
