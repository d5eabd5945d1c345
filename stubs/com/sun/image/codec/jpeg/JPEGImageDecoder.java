// Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder (the JDK's old JPEG codec, gone since Java 7):
// only decodeAsBufferedImage, as RalriTia.DrawArea.loadJPG calls it; reads through javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class JPEGImageDecoder
{
    private final InputStream in;

    JPEGImageDecoder(InputStream in)
    {
        this.in = in;
    }

    // Like the old codec: a gray image comes back as one byte per pixel, a colour one as packed int RGB.
    public BufferedImage decodeAsBufferedImage() throws IOException
    {
        // ImageIO.read accepts any format it has a reader for, not only JPEG.
        BufferedImage img = ImageIO.read(in);
        if (img == null)
            throw new IOException("Not a JPEG image");
        if (img.getType() == BufferedImage.TYPE_BYTE_GRAY || img.getType() == BufferedImage.TYPE_INT_RGB)
            return img;
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(img, 0, 0, null);
        return rgb;
    }
}
