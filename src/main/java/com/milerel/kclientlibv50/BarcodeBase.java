/*
 * Measures and sets up a one-dimensional barcode for a subclass to draw. prepare works out the
 * encoded width for the kind chosen by type, sets result to -1 when the data holds a character
 * that kind can't carry, and readies a white bitmap with a canvas and a black fill paint.
 * drawModules then paints bars onto that canvas, using horizontalMargin as a moving pen position.
 * prepare has to run before drawModules, since paint and canvas stay null until it does.
 */
package com.milerel.kclientlibv50;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.oned.OneDimensionalCodeWriter;

// Abstract base class for Barcode encoder helpers
public abstract class BarcodeBase {
    /**
     * Picks the width rule in prepare: 0, 2, 3, 4, 5 and 6 each have a branch, and any other value
     * leaves length at 0.
     */
    int type = 0;
    String data = null;
    Paint paint = null;
    Bitmap bitmap = null;
    Canvas canvas = null;
    /**
     * horizontalMargin starts as the left margin, and drawModules then moves it right as it draws
     * each bar.
     */
    int barWidth = 0, height = 0, length = 0, horizontalMargin = 0, verticalMargin = 0, spacing = 0;

    /**
     * prepare never sets this back to 0, so once it is -1 it stays -1 for every later call on the
     * same object.
     */
    int result = 0;

    int getLength() {
        return length;
    }

    int getResult() {
        return result;
    }

    // Lays the code out on a new bitmap (or on the graphic control's); render() draws it
    void generate(String data, double barWidth, double height, ResultType result,
                  BitmapHolder holder, int width, int horizontalMargin, int verticalMargin,
                  int minwidth, int minheight, int digits, double space) {
        prepare(data, barWidth, height, result, holder, width, horizontalMargin, verticalMargin,
                minwidth, minheight, digits, space);
    }

    abstract void render();

    // Draws the bars of a module pattern (true = black) from the current left margin
    void drawModules(boolean[] modules) {
        for (int i = 0; i < modules.length; i++) {
            paint.setColor(modules[i] ? Color.BLACK : Color.WHITE);
            // Each module fills a rectangle barWidth wide and height tall. With barWidth 2 and a
            // margin of 10, three modules cover x 10 to 16 and leave horizontalMargin at 16.
            canvas.drawRect(new Rect(horizontalMargin, verticalMargin,
                    horizontalMargin + barWidth, verticalMargin + height), paint);
            horizontalMargin += barWidth;
        }
    }

    // The module pattern of contents in writer's code (none for contents that code can't encode)
    static boolean[] encode(OneDimensionalCodeWriter writer, String contents) {
        try {
            // ZXing's writer throws IllegalArgumentException for contents its format rejects. The
            // empty array returned then makes drawModules draw nothing.
            return writer.encode(contents);
        } catch (IllegalArgumentException e) {
            return new boolean[0];
        }
    }

    void prepare(String data, double barWidth, double height, ResultType result,
                 BitmapHolder holder, int width, int horizontalMargin, int verticalMargin,
                 int minwidth, int minheight, int digits, double space) {
        this.data = data;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        int n;
        // The adjusted digits value is used only by the width rule of case 4.
        if (digits < 0)
            digits = data.length(); // Encoded length
        n = (int) height;
        this.height = n;
        n = (int) barWidth;
        this.barWidth = n;
        // Width of spaces between characters
        spacing = (int) (n * space);
        switch (type) {
            case 0:
                length = 0;
                // Enclose string in (A) (B) if necessary
                if (!CUtil.leftSubstring(this.data, 1).equals("A") && !CUtil.leftSubstring(this.data, 1).equals("B") &&
                    !CUtil.leftSubstring(this.data, 1).equals("C") && !CUtil.leftSubstring(this.data, 1).equals("D"))
                    this.data = "A" + this.data;
                // The first and last characters are checked on their own, so "123" becomes "A123B"
                // and "A123" becomes "A123B".
                if (!CUtil.rightChars(this.data, 1).equals("A") && !CUtil.rightChars(this.data, 1).equals("B") &&
                    !CUtil.rightChars(this.data, 1).equals("C") && !CUtil.rightChars(this.data, 1).equals("D"))
                    this.data = this.data + "B";
                // Calculate encoded width (including start/stop chars)
                for (int i = 0; i < this.data.length(); i++) {
                    switch (this.data.charAt(i)) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                        case '$':
                        case '-':
                            // Trace of "A12B" with barWidth 2 and spacing 1: A adds 13, each digit
                            // adds 14, and B adds 13, so length is 54.
                            length += 6 * this.barWidth + 2 * spacing;
                            break;
                        case '+':
                        case '.':
                        case '/':
                        case ':':
                            length += 5 * this.barWidth + 3 * spacing;
                            break;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                            length += 5 * this.barWidth + 3 * spacing;
                            break;
                        default:
                            // Such a character adds no width, so length covers only the characters
                            // that can be encoded.
                            this.result = -1; // Codabar has no bars for this character
                    }
                }
                break;
            case 3:
                n = Code39Barcode.measureWidth(this.data);
                // The expected count is the data length plus 2, for the start and stop characters.
                length = n * (7 * this.barWidth + 3 * spacing);
                if (n != this.data.length() + 2)
                    this.result = -1; // a character Code 39 has no pattern for
                break;
            case 2:
                // Even number of chars
                if ((this.data.length() % 2) > 0)
                    // Add leading zero
                    this.data = "0" + this.data;
                // This check runs after the zero is added, so "123" is tested as "0123".
                for (int i = 0; i < this.data.length(); i++)
                    if (this.data.charAt(i) < '0' || this.data.charAt(i) > '9')
                        this.result = -1; // digits only
                // Adds the start bars, 3 bars and 2 spaces per digit, and a closing part. For
                // "0123" with barWidth 2 and spacing 1, that is 8 + 32 + 5 = 45.
                length = 4 * this.barWidth;
                length += this.data.length() * (3 * this.barWidth + 2 * spacing);
                length += 2 * this.barWidth + spacing;
                break;
            case 4:
                // With 12 digits this gives 167 modules.
                length = (11 * digits + 35) * this.barWidth;
                break;
            case 5:
                // The width is always 95 modules, whatever the data is.
                length = 95 * this.barWidth;
                break;
            case 6:
                n = CodeWeights.measureWidth(this.data);
                // Each counted character takes 9 modules, plus one module at the end. When n is 0,
                // the width is just 1 module.
                length = (9 * n + 1) * this.barWidth;
                if (n == 0)
                    this.result = -1; // Code 93 can't encode it
                break;
        }
        // With no result target, a new bitmap is made at least minwidth by minheight. It is sized
        // to the code plus both margins and handed to holder. Otherwise, drawing goes into
        // result.view.buffer.
        if (result == null) {
            n = length + 2 * this.horizontalMargin;
            int h = (int) (height + 2 * this.verticalMargin);
            n = (minwidth > n) ? minwidth : n;
            h = (minheight > h) ? minheight : h;
            bitmap = Bitmap.createBitmap(n, h, Bitmap.Config.ARGB_8888);
            holder.bitmap = bitmap;
        }
        else
            bitmap = result.view.buffer;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xff000000); // ARGB black
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        canvas = new Canvas(bitmap);
        // The whole bitmap is filled with white first, so margins and gaps between bars show up
        // white.
        bitmap.eraseColor(0xffffffff); // ARGB white
    }
}
