// Stand-in for com.sun.image.codec.jpeg.JPEGCodec (the JDK's old JPEG codec, gone since Java 7):
// only the factory methods RalriTia.DrawArea calls; the work is done by javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec
{
    public static JPEGImageDecoder createJPEGDecoder(InputStream in)
    {
        return new JPEGImageDecoder(in);
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
    {
        return new JPEGImageEncoder(out);
    }
}
