// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (the JDK's old JPEG codec, gone since Java 7):
// only the members RalriTia.DrawArea.outJPG calls; writes through a javax.imageio JPEG writer.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
    private final OutputStream out;

    JPEGImageEncoder(OutputStream out)
    {
        this.out = out;
    }

    /**
     * Ignores the image, unlike the JDK codec, which fitted its defaults to the image's colour
     * model.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
    {
        return new JPEGEncodeParam();
    }

    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
    {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(param.quality);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(image, null, null), writeParam);
        ios.flush();
        writer.dispose();
    }
}
