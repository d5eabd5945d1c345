package RalriTia;

//
//Computes and stores data used in a best fit linear regression line.
//
class LinearRegression
{
    //
    //Constructor
    //
    LinearRegression() { sumX = sumY = sumXX = sumYY = sumXY = 0; n = 0; }

    //
    //Adds a point to the data of the regression line.
    //
    //@param x - the x coorindate of the point
    //@param y - the y coorindate of the point
    //
    void addPoint(double x, double y) {
        // Only running sums are kept, so every statistic is computed in constant time and points
        // cannot be removed.
        sumX += x;
        sumY += y;
        sumXX += x * x;
        sumYY += y * y;
        sumXY += x * y;
        ++n;
    }

    //
    //Gets the number of points in the regression line.
    //
    //@return the number of points in the regression line
    //
    int getCount() { return n; }

    //
    //Computes the slope of the best fit linear regression line.
    //
    //@return the slope of the best fit linear regression line
    //
    double getSlope() {
        // d is n² times the variance of x; it is zero when n is 0 or all x are equal, and then
        // 1.7E308 stands for a vertical line.
        double d = n * sumXX - sumX * sumX;
        return (d == 0) ? 1.7E308 : ((n * sumXY - sumX * sumY) / d);
    }

    //
    //Computes the y-intercept of the best fit linear regression line.
    //
    //@return the y-intercept of the best fit linear regression line
    //
    double getIntercept() {
        double d = n * sumXX - sumX * sumX;
        // For a vertical line the common x value is returned; points (3, 1) and (3, 5) give 3.
        return (d == 0) ? (sumX / n) : ((sumY * sumXX - sumX * sumXY) / d);
    }

    //
    //Computes the correlation coefficient.
    //
    //@return the correlation coefficient
    //
    double getCorrelation() {
        double d = MathUtil.safeSqrt((n * sumXX - sumX * sumX) * (n * sumYY - sumY * sumY));
        // Zero variance in x or y is reported as perfect correlation.
        return (d == 0) ? 1 : ((n * sumXY - sumX * sumY) / d);
    }

    //
    //Computes the standard error estimate of the best fit linear regression line.
    //
    //@return the standard error estimate of the best fit linear regression line
    //
    double getStdError() {
        double d = (n * sumXX - sumX * sumX) * (n * sumYY - sumY * sumY);
        double t2 = n * sumXY - sumX * sumY;
        double e = d - t2 * t2;
        // With two or fewer points the divisor is n instead of n−2, which would be zero or
        // negative. Three collinear points give e = 0.
        e *= (n <= 2) ? ((sumYY - sumY * sumY / n) / n) : ((sumYY - sumY * sumY / n) / (n - 2));
        return (d == 0) ? 0 : Math.sqrt(e / d);
    }

    //
    //Computes the confidence interval of the predicted y value.
    //
    //@param x - the x value for prediction
    //@return the confidence interval of the predicted y value. 1.7E308 if there are no points or the x values do not vary.
    //
    double getConfidenceInterval(double x) {
        // sumXX − sumX²/n is the sum of squared deviations of x; zero means every x is the same.
        if ((n <= 0) || (sumXX - sumX * sumX / n == 0))
            return 1.7E308;
        else
            return getStdError() * MathUtil.safeSqrt(1.0 / n + (x - sumX / n) * (x - sumX / n) / (sumXX - sumX * sumX / n));
    }

    //
    //Computes the prediction interval of the predicted y value.
    //
    //@param x - the x value for prediction
    //@return the prediction interval of the predicted y value. 1.7E308 if there are no points or the x values do not vary.
    //
    double getPredictionInterval(double x) {
        // The extra 1 adds the variance of a new observation, so this interval is always wider
        // than the confidence interval.
        if ((n <= 0) || (sumXX - sumX * sumX / n == 0))
            return 1.7E308;
        else
            return getStdError() * MathUtil.safeSqrt(1 + 1.0 / n + (x - sumX / n) * (x - sumX / n) / (sumXX - sumX * sumX / n));
    }

    //
    //Private data fields.
    //
    private double sumX, sumY, sumXX, sumYY, sumXY;
    private int n;
}
