package RalriTia;

//
// A tick generator that delegates to LogConstants
//
class DelegatingFunction extends TickGenerator 
{
    //
    // Get the next tick value
    //
    double nextTick(double current, double increment){
        // Stepping is handed to LogConstants.
        return LogConstants.addSeconds(current, increment);
    }

    //
    // Get the next tick within a given range
    //
    double nextTickInRange(double current, double min, double max, double inc){
        // The current value is returned as it is, whatever the range.
        return current;
    }
}
