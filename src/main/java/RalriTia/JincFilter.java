package RalriTia;

//
// The Jinc filter mapping function
//
class JincFilter extends ValueMapper
{
    //
    // Bessel function of the first kind for x in the small range (0 < x < 8).
    //
    private static final double besselSmall(double x) {
        // Coefficients for the polynomial approximation.
        final double p1[] = {5.811993540016061E20, -6.672106568924916E19, 2.3164335806340024E18, 
            -3.588817569910106E16, 2.9087952638347756E14, -1.3229834803321265E12, 
            3.4132341823017006E09, -4.695753530642996E06, 2701.1227108923235};

        final double p2[] = {1.1623987080032122E21, 1.185770712190321E19, 6.092061398917522E16,
            2.0816612213076075E14, 5.2437102621676495E11, 1.013863514358674E09,
            1.5017935949985855E06, 1606.9315734814877, 1.0};

            //
            // Evaluate the polynomial using Horner's method
            //
            double p1val = p1[8];
            double p2val = p2[8];
            for (int i = 7; i >= 0; --i) {
                p1val = p1val * (x * x) + p1[i];
                p2val = p2val * (x * x) + p2[i];
            }

        return p1val / p2val;
    }


    //
    // Bessel function of the first kind for x in the large range (8 <= x < infinity).
    //
    private static final double besselP(double x) {
        // Coefficients for the polynomial approximation.
        final double p1[] = {35224.66491336798, 62758.84524716128, 31353.963110915956,
            4985.4832060594335, 211.15291828539623, 1.2571716929145342};

        final double p2[] = {35224.66491336798, 62694.34695935605, 31240.406381904104,
            4930.396490181089, 203.07751891347593, 1.0};

        //
        // Evaluate the polynomial using Horner's method
        //
        double p1val = p1[5];
        double p2val = p2[5];
        for (int i = 4; i >= 0; --i) {
            p1val = p1val * ((8.0 * 8.0) / (x * x)) + p1[i];
            p2val = p2val * ((8.0 * 8.0) / (x * x)) + p2[i];
        }

        return p1val / p2val;
    }

    //
    // Bessel function of the first kind for x in the large range (8 <= x < infinity).
    //
    private static final double besselQ(double x) {
        // Coefficients for the polynomial approximation.
        final double p1[] = {351.17519143035526, 721.0391804904475, 425.98730116544425,
            83.18989576738508, 4.568171629551227, 0.03532840052740124};

        final double p2[] = {7491.737417180912, 15414.177339265098, 9152.231701516992,
            1811.1867005523513, 103.81875854621337, 1.0};

        //
        // Evaluate the polynomial using Horner's method
        //
        double p1val = p1[5];
        double p2val = p2[5];
        for (int i = 4; i >= 0; --i) {
            p1val = p1val * ((8.0 * 8.0) / (x * x)) + p1[i];
            p2val = p2val * ((8.0 * 8.0) / (x * x)) + p2[i];
        }

        return p1val / p2val;
    }

    //
    // The Bessel function of the first kind.
    //
    private static final double besselJ0(double x) {
        // Returns 0 at x = 0. convert() handles v = 0 itself and never reaches this.
        if (x == 0)
            return 0;
        
        // The result is odd in x, so work on |x| and put the sign back at the end.
        double origx = x;
        if (x < 0)
            x = -x;

        // For |x| < 8 a rational function in x*x is multiplied by x, which keeps the result odd.
        if (x < 8.0)
            return origx * besselSmall(x);

        double sinx = Math.sin(x);
        double cosx = Math.cos(x);
        // Asymptotic form for x >= 8 built from P and Q in (8/x)^2 and sin/cos terms, scaled by
        // 1/sqrt(pi*x).
        double result = ((besselP(x) * (sinx - cosx)) + ((8.0 / x) * besselQ(x) * (sinx + cosx))) / Math.sqrt(Math.PI * x);

        return (origx < 0) ? -result : result;
    }

    //
    // Convert a point to a new value
    //
    double convert(double v) {
        // Limit of besselJ0(pi*v)/(2v) as v goes to 0 is besselSmall(0)*pi/2. Returning pi/4 here
        // avoids dividing by zero.
        if (0 == v)
            return Math.PI *0.25;
        // The function is even in v: an odd numerator divided by an odd denominator.
        return besselJ0(Math.PI * v) / (2.0 * v);
    }

    //
    // Returns how many pixel away the function is still close enough to zero that interpolating with this function
    // is meaningful.
    //
    double getRange() { return 3.2383; }
}
