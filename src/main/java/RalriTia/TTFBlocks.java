package RalriTia;

import java.util.Vector;

// Represents multiple text segments. A new segment begins when the font or format styles have
// changed.
class TTFBlocks extends TTFText
{
    // ----------------------------------------------------------------------------------------
    //
    // Construction
    //
    // ----------------------------------------------------------------------------------------

    // Creates an TTFBlocks object from a markup text string.
    TTFBlocks(DrawArea a, String markUp, String fontName, int paletteIndex, double fontSize,
        double fontWidth, double fontAngle, boolean rotateMode, int maxLines)
    {
        BlockParser bp = new BlockParser(markUp);
        bp.angle = fontAngle;

        // A two-line limit becomes one when the angle is not a multiple of 90. For example, 45
        // degrees gives 1, while 90 or 180 keeps 2. Other limits pass through unchanged.
        if ((maxLines == 2) && (fontAngle % 90 != 0))
            maxLines = 1;
        // The last argument asks for rotated text only when the angle's remainder modulo 90 is
        // larger than 0.1 in size. For example, 45 gives true, and 0 or 90 gives false.
        init(a, bp, new TextParser(fontName, paletteIndex, fontSize, fontWidth, maxLines),
            rotateMode, Math.abs(MathUtil.floatMod(fontAngle, 90)) > 0.1);
    }

    // Constructor for an embedded block. This allows an existing BlockParser (and TextParser as
    // well) to be used.
    private TTFBlocks(DrawArea a, BlockParser bp, TextParser tp, boolean rotateMode)
    {
        // rotateText is always false here, so the text segments of an embedded block are never
        // created with rotation of their own.
        init(a, bp, tp, rotateMode, false);
    }

    private void init(DrawArea a, BlockParser bp, TextParser tp, boolean rotateMode,
        boolean rotateText)
    {
        // The image being drawn on
        drawarea = a;

        //
        // Parses to the tags in the text - all the style and format of the text will be different.
        // nextSegment() will parse to the next tag and return a portion of the text. Then we
        // will create a text object for each portion.
        //
        givenWidth = bp.width;
        givenHeight = bp.height;
        givenMaxWidth = bp.maxWidth;
        givenMaxLines = bp.truncate;
        angle = MathUtil.floatMod(bp.angle, 360);
        valign = bp.valign;
        halign = bp.halign;
        bgColor = bp.bgColor;
        lineSpacing = bp.lineSpacing;
        int lineNo = 1; // The current line number, starts from 1
        // lastSize is the rawBlocks count at the start of the current line. init runs once per
        // object, so rawBlocks is still empty and this starts at 0.
        int lastSize = rawBlocks.size();

        // The only exit is a '>' break. It is tested at the end of a pass, so the segment before
        // it and its line break are still recorded.
        while (true)
        {
            // Get next interesting part of text.
            String str = bp.nextSegment();

            // Empty strings are ignored.
            if (!MathUtil.isEmpty(str))
            {
                // Set up the text parser to parse the given string.
                tp.setSource(str);

                // Only a segment that closes the block with '>' passes rotateText through.
                // Segments ending at any other break are created unrotated.
                rawBlocks.add(new TTFBlock(lineNo, new WrappedTextLine(drawarea, tp, rotateMode,
                    rotateText && ((bp.breakType == '>')))));
            }

            // The nested TTFBlocks reads this same BlockParser up to its own '>' and works on a
            // copy of the TextParser, so style tags inside it do not carry over to the text after
            // it. breakType is reset afterwards because the '>' left by the nested block would
            // otherwise count as a line break and end this loop.
            if (bp.breakType == '<')
            {
                // Embedded block.
                rawBlocks.add(new TTFBlock(lineNo,
                    new TTFBlocks(drawarea, bp, (TextParser)tp.clone(), rotateMode)));

                // The block has been processed there.
                bp.breakType = ' ';
            }
            else if (bp.breakType == 'i')
            {
                // Embedded image.
                rawBlocks.add(new TTFBlock(lineNo, new ImageText(drawarea, bp.img, bp.width,
                    bp.height)));
            }
            else if ((bp.breakType == '\n') || (bp.breakType == '>'))
            {
                // Forced line break.

                if (lastSize == rawBlocks.size())
                {
                    // An empty line gets a single space so that it still takes up a line.
                    tp.setSource(" ");
                    // Images and embedded blocks count as content here, so a line holding only one
                    // of those gets no space.
                    rawBlocks.add(new TTFBlock(lineNo, new WrappedTextLine(drawarea, tp, rotateMode,
                        false)));
                }

                // Go to a new row.
                lineNo++;
                lastSize = rawBlocks.size();
            }

            if (bp.breakType == '>')
                return;
        }
    }

    // ----------------------------------------------------------------------------------------
    //
    // Positioning / Layout
    //
    // ----------------------------------------------------------------------------------------

    public int getWidth()
    {
        return width;
    }

    private int width;

    public int getHeight()
    {
        return height;
    }

    private int height;

    public int getLineHeight()
    {
        // blocks is only set by startLayout, so this needs a prior layout. With no blocks it falls
        // back to the whole height.
        return ((blocks.size() > 0) ? ((TTFBlock)blocks.firstElement()).text.getLineHeight() :
            height);
    }

    public int getLineDistance()
    {
        return lineDistance;
    }

    private int lineDistance;

    public int getAscender()
    {
        return ascender;
    }

    private int ascender;

    public int getDescender()
    {
        return descender;
    }

    private int descender;

    private int lineHSpan;
    private int lineVSpan;

    private int givenWidth;
    private int givenHeight;
    private int givenMaxWidth;
    private int givenMaxLines;
    private int halign;
    private int valign;
    private double angle;
    private int bgColor;
    private double lineSpacing;

    // Starts the text layout, where the text is laid out into a list of text lines.
    //  - startX is the x coordinate of the first line
    //  - maxWidth is the maximum allowed width of each line
    //  - maxLines is the maximum allowed number of lines
    //  - Returns true if not all the text can fit because of the constraints.
    boolean startLayout(int startX, int maxWidth, int maxLines)
    {
        boolean isMultiLine = false;

        // Wrapping is used when the markup gives a maximum width, or when the argument lies
        // between 1 and 0x10000000 by isBetween. Integer.MAX_VALUE, which TTFText.create passes
        // for no limit, takes noWrapLayout. Markup limits take precedence over the arguments.
        if ((givenMaxWidth > 0) || MathUtil.isBetween(1, maxWidth, 0x10000000))
            isMultiLine = wrapLayout((givenMaxWidth > 0) ? givenMaxWidth : maxWidth,
                (givenMaxLines > 0) ? givenMaxLines : maxLines);
        else
            noWrapLayout();

        // Get user specified width and height and store into width and height. This is to make
        // sure even if laying out the text block fails, the BACKGROUND will use that specified
        // width and height.
        width = (givenWidth <= 0) ? 0 : givenWidth;
        height = (givenHeight <= 0) ? 0 : givenHeight;

        // Set initial text length, descender and line spacing to zero
        ascender = 0;
        descender = 0;
        lineDistance = 0;
        lineHSpan = 0;
        lineVSpan = 0;

        // Keep the maximum x value (so that if width is not set, the smallest bounding box
        // that encloses all text can be obtained.
        int maxLineWidth = 0;
        int minLineWidth = 0;

        //
        // Calculate the x, y coordinate of each text block, and the size of the overall
        // bounding box.
        //

        for (int i = 0; i < blocks.size();)
        {
            // Start new line.
            int lineNo = ((TTFBlock)blocks.elementAt(i)).lineNo;

            // Get the width of the line.
            int nextLineWidth = 0;

            // Blocks of one line must be contiguous. i0 marks the first of them, and i ends just
            // past the last.
            int i0 = i;
            while ((i < blocks.size()) && (lineNo == ((TTFBlock)blocks.elementAt(i)).lineNo))
                nextLineWidth += ((TTFBlock)blocks.elementAt(i++)).text.getWidth();

            // Inititalize the text x-offset for this line
            int x;
            // Each line is placed relative to x = 0. Mode 3 centres the line on it, 6 ends the
            // line at it, and any other value starts the line there. Negative starts are shifted
            // back later by startLineX. Example: centred lines 100 and 60 wide start at -50 and
            // -30, giving minLineWidth -50, maxLineWidth 50 and a width of 100.
            switch (halign)
            {
            case 3:
                x = -nextLineWidth / 2;
                break;
            case 6:
                x = -nextLineWidth;
                break;
            default:
                x = 0;
                break;
            }

            // Update the width.
            minLineWidth = Math.min(minLineWidth, x);
            maxLineWidth = Math.max(maxLineWidth, x + nextLineWidth);

            // Determine the vertical extents and line distance of the line.
            int maxY = 0;
            int nextDescender = 0;
            int nextLineDistance = 0;

            // Adjust the block y-coord according to the vertical alignment.
            for (int j = i0; j < i; j++)
            {
                TTFBlock b = (TTFBlock)blocks.elementAt(j);
                TTFText t = b.text;
                b.x = x;

                x += t.getWidth();

                // y is relative to the line's reference. Mode 1 puts the block top there, 2 its
                // bottom, 3 half its ascender above it, 4 its middle, and any other value its
                // baseline.
                switch (valign)
                {
                case 1:
                    b.y = 0;
                    break;

                case 2:
                    b.y = -t.getHeight();
                    break;

                case 3:
                    // Use the center of the ascender.
                    b.y = -t.getAscender() / 2;
                    break;

                case 4:
                    // Use the center of the block height.
                    b.y = -t.getHeight() / 2;
                    break;

                default:
                    b.y = -t.getAscender();
                    break;
                }

                // Determine the vertical extent of the entire line.
                nextDescender = Math.min(nextDescender, b.y);
                // nextDescender ends as the highest block top of the line, which is zero or
                // negative. maxY ends as the lowest block bottom.
                maxY = Math.max(maxY, b.y + t.getHeight());
                // The advance to the next line is the largest block offset plus its line distance
                // scaled by lineSpacing. For example, a line distance of 20 with lineSpacing 1.5
                // gives 30.
                nextLineDistance = Math.max(nextLineDistance,
                    b.y + (int)Math.round(t.getLineDistance() * lineSpacing));
            }

            // Adjust the block y-coordinate to accumulate the line distances.
            for (int j = i0; j < i; j++)
                ((TTFBlock)blocks.elementAt(j)).y += lineDistance - nextDescender;

            // Height of the lines so far, unless a height is given.
            if (givenHeight <= 0)
                height = lineDistance + maxY - nextDescender;

            // Worked example: a baseline block with ascender 15 and line distance 20 gets y = -15,
            // then 0 after the shift above. lineDistance then grows by 5 + 15 = 20.
            lineDistance += nextLineDistance - nextDescender;

            // Only valign 0 reports a descender, taken from the last line. ascender later becomes
            // height minus this value.
            descender = (valign == 0) ? maxY : 0;
        }

        // The x-position of the left of the bounding box.
        int startLineX;

        // Without a given width, the box spans all lines and is shifted so the leftmost line
        // starts at 0. With a given width, the anchor follows halign inside that width.
        if (givenWidth <= 0)
        {
            startLineX = -minLineWidth;
            width = maxLineWidth - minLineWidth;
        }
        else
        {
            switch (halign)
            {
            case 3:
                startLineX = width / 2;
                break;

            case 6:
                startLineX = width;
                break;

            default:
                startLineX = 0;
                break;
            }
        }

        // Set the x coordinates based on the align mode and text box width.
        for (int i1 = 0; i1 < blocks.size(); i1++)
            ((TTFBlock)blocks.elementAt(i1)).x += startLineX;

        // The ascender, descender and line distance of the layout
        ascender = height - descender;

        lineHSpan = width;
        lineVSpan = height;

        // lineHSpan and lineVSpan keep the unrotated size for drawOn, while width and height
        // become the rotated bounding box. The -0.1 stops rounding error from adding a pixel. For
        // example, 100 x 20 at 90 degrees gives 20 x 100, and at 45 degrees gives ceil(84.75) = 85
        // each way.
        if (0 != angle)
        {
            // Need to apply the rotation angle to the text. Compute the rotated bounding box.
            double rad = Math.toRadians(angle);
            double c = Math.cos(rad);
            double s = Math.sin(rad);

            width = (int)Math.ceil(Math.abs(lineVSpan * s) + Math.abs(c * lineHSpan) - 0.1);
            height = (int)Math.ceil(Math.abs(lineVSpan * c) + Math.abs(s * lineHSpan) - 0.1);

            ascender = height;
            lineDistance = height;
            descender = 0;
        }

        return isMultiLine;
    }

    // Gets the next line of text when the given string cannot fit in the previous line.
    TTFText getNextLine()
    {
        // An embedded TTFBlocks therefore never yields continuation lines to an enclosing
        // wrapLayout.
        return null;
    }

    // Set up the text blocks to astisfy the wrapping parameters.
    //
    // maxWidth - the maximum width the text box can be
    // maxLines - the maximum number of lines that can be used
    //
    // Return true if not all the text can fit into the text box because of the constraints.
    // Otherwise returns false.
    private boolean wrapLayout(int maxWidth, int maxLines)
    {
        if ((blocks == null) || (blocks == rawBlocks))
            blocks = new Vector();
        else
            blocks.clear();

        // The current line number, starts from 1. This will increment during loop below.
        int lineNo = 0;

        int i;
        int lastLineNo = -1;
        int nextX = 0;
        // lineNo counts output lines, while b.lineNo is the markup line. A change in b.lineNo
        // starts a new output line, and going past maxLines stops the loop, dropping the remaining
        // blocks.
        for (i = 0; i < rawBlocks.size(); i++)
        {
            TTFBlock b = (TTFBlock)rawBlocks.elementAt(i);

            if (b.lineNo != lastLineNo)
            {
                // Start of a text line.
                lineNo++;

                if (lineNo > maxLines)
                    break;

                nextX = 0;
                lastLineNo = b.lineNo;
            }

            // Layout the current text.
            boolean layoutCompleted = b.text.startLayout(nextX, maxWidth, maxLines - lineNo + 1);
            int textWidth = b.text.getWidth();

            // A block that overruns maxWidth moves to a new line unless it already starts one, so
            // an over-wide block at x = 0 stays put. It keeps the layout made for the old nextX.
            if ((nextX != 0) && (nextX + textWidth > maxWidth))
            {
                lineNo++;
                if (lineNo > maxLines)
                    break;

                nextX = 0;
            }

            b.lineNo = lineNo;
            nextX += textWidth;
            blocks.addElement(b);

            //
            // If the text block cannot be fully laid out in one line, add continuation lines
            // as needed.
            //
            for (TTFText t = b.text; (!layoutCompleted) && ((t = t.getNextLine()) != null);)
            {
                // Continuations get the lines after the current one; for example, maxLines 3 at
                // lineNo 1 leaves 2. They are fetched while layouts return false and getNextLine
                // returns a line.
                layoutCompleted = t.startLayout(0, maxWidth, maxLines - lineNo);
                b = new TTFBlock(++lineNo, t);
                blocks.addElement(b);
                // The next block continues on the last continuation line.
                nextX = b.text.getWidth();
            }

            // No more text can be laid out.
            if (layoutCompleted)
                break;
        }

        // True when the loop stopped early, either out of lines or because a layout returned true,
        // even at the last block.
        if (i < rawBlocks.size())
            return true;
        else
            return false;
    }

    // Add all the raw blocks as it is into blocks. This is the case when maxWidth is very large
    // (0x10000000+) so we know that text wrapping cannot occur.
    private void noWrapLayout()
    {
        int nextX = 0;
        for (int i = 0; i < rawBlocks.size(); i++)
        {
            TTFText t = ((TTFBlock)rawBlocks.elementAt(i)).text;
            t.startLayout(nextX, Integer.MAX_VALUE, Integer.MAX_VALUE);
            nextX += t.getWidth();
        }

        // blocks is the same Vector as rawBlocks here, with the markup line numbers kept. Layout
        // results are ignored since no limit applies.
        blocks = rawBlocks;
    }

    public String toString()
    {
        String result = "[";
        for (int i = 0; i < blocks.size(); ++i)
        {
            result += blocks.elementAt(i).toString();
            if (i != blocks.size() - 1)
                result += ", ";
        }
        result += "]";
        return result;
    }

    // ----------------------------------------------------------------------------------------
    //
    // Draw to DrawArea
    //
    // ----------------------------------------------------------------------------------------

    // Draw the text on its own drawArea
    //
    // x - the x position
    // y - the y position
    // flags - drawing flags passed on to each block
    // align - the alignment of the text box with respect to (x, y)
    public void draw(int x, int y, int flags, int align)
    {
        drawOn(drawarea, x, y, flags, align);
    }

    // Draw the text on a drawArea
    //
    // a - the drawArea
    // x - the x position
    // y - the y position
    // flags - drawing flags passed on to each block
    // align - the alignment of the text box with respect to (x, y)
    void drawOn(DrawArea a, int x, int y, int flags, int align)
    {
        // Compute the alignment x, y position.
        x -= DrawArea.alignOffset(width, align);
        // x and y become the top-left of the box. For rotated text, width and height are the
        // rotated bounding box from startLayout.
        y -= DrawArea.alignOffsetV(height, align);

        if (0 != angle)
        {
            // Draw the text into a blank area with a left margin, then place it rotated.
            int xMargin = 5;

            // The area holds the unrotated lines plus the margin and one extra pixel.
            DrawArea b = a.createBlankArea(lineHSpan + xMargin + 1, lineVSpan);

            drawBlocks(b, xMargin, 0, flags, align);

            // Compute the rotated x, y where the blank area is placed.
            double rad = Math.toRadians(angle);
            // Only a positive cosine or a negative sine moves the placement, by the rounded
            // margin. For example, 45 degrees shifts x by 4 and y by 0, and 270 degrees shifts y
            // by 5.
            double c = Math.max(0, Math.cos(rad));
            double s = Math.max(0, -Math.sin(rad));

            b.drawRotated((int)(x - Math.round(xMargin * c)), (int)(y - Math.round(xMargin * s)),
                angle);
        }
        else
        {
            drawBlocks(a, x, y, flags, align);
        }
    }

    // Draw the blocks on a drawArea
    //
    // a - the drawArea
    // x - the x position
    // y - the y position
    // flags - drawing flags passed on to each block
    // align - the alignment of the text box with respect to (x, y)
    private void drawBlocks(DrawArea a, int x, int y, int flags, int align)
    {
        // Draw background color
        if (bgColor != (int)0xff000000)
            a.rect(x, y, x + lineHSpan - 1, y + lineVSpan - 1, bgColor, bgColor);

        //
        // Draw the blocks
        //
        int lineNo = 0;
        // lineNo starts at 0 and laid-out lines start at 1, so the first block always computes its
        // line offset.
        int blockAlign = 0;

        for (int i = 0; i < blocks.size(); i++)
        {
            TTFBlock b = (TTFBlock)blocks.elementAt(i);

            // With align 7 every block keeps its laid-out x. Otherwise each line gets an offset
            // from its spare width within lineHSpan, computed once per line.
            if ((align != 7) && (b.lineNo != lineNo))
            {
                lineNo = b.lineNo;

                // For a multiline text, we need to determine alignment for each line.

                int nextLineWidth = 0;
                for (int j = i; j < blocks.size(); ++j)
                {
                    TTFBlock c = (TTFBlock)blocks.elementAt(j);
                    if (c.lineNo != b.lineNo)
                        break;
                    else
                        nextLineWidth += c.text.getWidth();
                }

                blockAlign = DrawArea.alignOffset(lineHSpan - nextLineWidth + 1, align);
            }
            // Blocks are drawn with align 7 because x and y already place them.
            b.text.drawOn(a, x + b.x + blockAlign, y + b.y, flags, 7);
        }
    }

    // ----------------------------------------------------------------------------------------
    //
    // Private Members
    //
    // ----------------------------------------------------------------------------------------

    private static class TTFBlock
    {
        TTFText text;

        TTFBlock(int lineNo, TTFText t)
        {
            this.lineNo = lineNo;
            text = t;
        }

        /**
         * x and y are relative to the box top-left after startLayout. lineNo counts from 1.
         */
        int x = 0;
        int y = 0;
        int lineNo = 0;

        public String toString()
        {
            return "(lineNo=" + lineNo + ", x=" + x + ", y=" + y + ", text=" + text.toString() + ")";
        }
    };

    private DrawArea drawarea;
    private Vector rawBlocks = new Vector();
    private Vector blocks;

}
