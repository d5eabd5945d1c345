package RalriTia;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>The DrawArea class allows you to draw on a virtual drawing canvas and save the result as
 * a .PNG, .GIF, .JPG, .WMP or .BMP file.</p>
 */
public class DrawArea {

	private static final byte [] markerBytes = {67, 104, 97, 114, 116, 68, 105, 114, 101, 99, 116, 111, 114, 32, 58,
		41, 94, 124, 94};
	private static String sharedText;
	private static HashMap sharedMap = new HashMap<>();
	private static final byte [] byteTable;
	private static final int [] intTable;
	static Class cachedClass;

	/**
	 * The width of the image.
	 */
	int width;
	
	/**
	 * The height of the image.
	 */
	int height;	

	/**
	 * The data storage for the image.
	 */
	int [] pixels;

	private boolean interlace;
	private int backgroundColor;
	private boolean hasAlpha;
	private int antiAliasLevel;
	private boolean antiAlias;
	private int paletteMode;
	private int ditherMethod;
	/**
	 * A colorTableSize of 0 means no table, so small codes pass through as direct colors.
	 */
	private int [] colorTable = new int[128];
	private int colorTableSize = 0;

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

	/*
	 * Methods for color functions.
	 */
	private ColorMapper [] colorFunctions = new ColorMapper[128];
	/**
	 * This is the number of registered color functions.
	 */
	private int alphaThreshold = 0;
	
	/**
	 * This maps color keys to resolved or registered color codes. It holds both glare colors and
	 * blended function codes.
	 */
	private HashMap argbCache = new HashMap();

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
			throw rethrow$(thrown);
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
		int size = quantizeColors(octreeQuantizer, palette, colorMap, -1);
	
		//
		// Re-map the image to use the palette
		//
		for (int i = 0; i < width * height; ++i)
			pixels[i] = palette[colorMap[i] & 0xff];
	
		// Returns the palette size reported by quantizeColors.
		return size;		
	}
	public int reduceColors(int colors) {
		return reduceColors(colors, false);
	}

	//
	// Get and set the fonts
	//
	
	private String [] fontNames;
	private int fontCount = 0;
	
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
	 * <p>An entry of the DrawArea cache.</p>
	 */
	private static class DrawAreaCacheEntry {
		String key;
		DrawArea area;
		
		DrawAreaCacheEntry(String key, DrawArea area) {
			this.key = key;
			this.area = area;
		}
	}
	private Vector areaCache = null;
	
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
	void placeholder(int x, int y, double angleDegrees) {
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
}
