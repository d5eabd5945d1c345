// Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (the JDK's old JPEG codec, gone since Java 7):
// holds only the quality that RalriTia.DrawArea.outJPG sets.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
    float quality = 0.75F;

    public void setQuality(float quality, boolean forceBaseline)
    {
        // forceBaseline is ignored here, unlike the old codec.
        this.quality = quality;
    }
}
