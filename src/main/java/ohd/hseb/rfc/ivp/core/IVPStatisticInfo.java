/*
 * Holds the catalogue of verification statistics a user can choose from. It is arranged as eight
 * StatisticGroup objects, each built from the label, id and tooltip arrays and the axis and batch
 * settings declared as constants here. A selection is set from a list or a comma-separated string
 * of identifiers. All groups are cleared first, then the identifiers go to the one group whose
 * areAllValidShortNames accepts the whole list; if no group or more than one group accepts it,
 * nothing stays selected. The getters for master name, identifiers, axis title, axis bounds and
 * batch statistic then read whichever group has a selection, testing the groups in one fixed
 * order: errors, categorical, quantiles, correlation, moments, special, lead time, sample size. A
 * separate command identifier string is kept beside the groups.
 */
package ohd.hseb.rfc.ivp.core;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * Each group's constants below follow one pattern: a master label and tooltip, three parallel
 * arrays, a y-axis title, a batch statistic name and two axis bounds. They are passed in that
 * order to the StatisticGroup constructor.
 */
public class IVPStatisticInfo
{

   private static final long serialVersionUID = 1L;

   static final String CLASSNAME = "IVPStatisticInfo";

   /**
    * Master label and tooltip for the errors group, passed as the first two constructor arguments.
    */
   public static final String ERRORS_MASTER_CHECK = "Error Statistics";
   public static final String ERRORS_MASTER_TOOLTIP = "Error statistics computed using equations that use the difference between forecast and observed";

   /**
    * The SUBCHECKS, SUB_IDS and SUB_TOOLTIPS arrays of a group line up by index: entry 0 here is
    * the "RMSE" label, the "RMSE" id and the root-mean-square tooltip. When adding or removing a
    * statistic, change all three arrays at the same position so lengths and order stay equal.
    */
   public static final String[] ERRORS_SUBCHECKS = { "RMSE", 
                                                     "Maximum Error", 
                                                     "Mean Abs Error", 
                                                     "Mean Error" };

   public static final String[] ERRORS_SUB_IDS = { "RMSE",
                                                   "MAXERR",
                                                   "MAE",
                                                   "ME" };

   public static final String[] ERRORS_SUB_TOOLTIPS = { "Square-root of the average of the errors squared; value of 0 is best",
                                                        "Maximum error; value of 0 is best",
                                                        "Average of the absolute values of the errors; value of 0 is best",
                                                        "Average of the errors (additive bias); value of 0 is best"};

   public static final String ERRORS_YAXIS_TITLE = "Error Statistic Value (@UNIT)";

   /**
    * Returned by getSelectedBatchStat when the errors group holds the selection;
    * SAMPLESIZE_BATCH_STAT carries the same text.
    */
   public static final String ERRORS_BATCH_STAT = "ERRORS";

   /**
    * Both errors bounds are -999.0. getSelectedYAxisMin and getSelectedYAxisMax also fall back to
    * these two constants when no group has a selection.
    */
   public static final double ERRORS_YAXIS_MIN = -999.0;
   public static final double ERRORS_YAXIS_MAX = -999.0;



   public static final String CAT_MASTER_CHECK = "Categorical Statistics";
   /**
    * HTML markup lets the tooltip break across two lines.
    */
   public static final String CAT_MASTER_TOOLTIP = "<html>Categorical statistics are computed using 3x3 contingency table; <br>2x2 table is used if only 2 categories are defined</html>";

   /**
    * Eight categorical statistics; CAT_SUB_IDS and CAT_SUB_TOOLTIPS must keep eight matching
    * entries in the same order.
    */
   public static final String[] CAT_SUBCHECKS = { "PoD", 
                                                  "Hydrologic FAR", 
                                                  "Traditional FAR", 
                                                  "Over Forecast Rate",
                                                  "Under Forecast Rate",
                                                  "Crit. Succ. Index", 
                                                  "Gilbert Score",
                                                  "ROC Area"};

   public static final String[] CAT_SUB_IDS = { "POD", 
                                                "HFAR", 
                                                "TFAR", 
                                                "OFR", 
                                                "UFR", 
                                                "CSI", 
                                                "GILBERT", 
                                                "ROCAREA" };

   public static final String[] CAT_SUB_TOOLTIPS = { "Probability that a forecast is within the category given the observation is; 0 is best",
                                                     "Probability that an observation is below the category given the forecast is within; 0 is best",
                                                     "Probability that an observation is outside a category given the forecast is within; 0 is best",
                                                     "Probability that a forecast is above the category given the observation is within; 0 is best",
                                                     "Probability that a forecast is below the category given the observation is within; 0 is best",
                                                     "Critical success index; see the User's Manual for a description; 1 is best",
                                                     "Same as CSI, but attempts to account for hits due to chance; 1 is best",
                                                     "Area under the ROC curve generated using the lower bound of the category; 1 is best"};

   public static final String CAT_YAXIS_TITLE = "Categorical Statistic Value";

   /**
    * LEADTIME_BATCH_STAT holds this same text, so getSelectedBatchStat returns "CATSTATS" for
    * either group and a caller cannot tell the two apart from that value alone.
    */
   public static final String CAT_BATCH_STAT = "CATSTATS";

   /**
    * The categorical axis is fixed to the range 0 to 1.
    */
   public static final double CAT_YAXIS_MIN = 0.0;
   public static final double CAT_YAXIS_MAX = 1.0;


   public static final String QUAN_MASTER_CHECK = "Quantiles and Extremes";
   public static final String QUAN_MASTER_TOOLTIP = "<html>Quantiles and extreme values are computed relative to the variable for which the<br>category is set to 'Do Not Use' in the category restrictions panel of the Load Pairs tab</html>";

   public static final String[] QUAN_SUBCHECKS = { "Minimum", 
                                                   "Quantiles", 
                                                   "Maximum" };

   public static final String[] QUAN_SUB_IDS = { "MINIMUM", 
                                                 "QUAN " , 
                                                 "MAXIMUM"  };

   public static final String[] QUAN_SUB_TOOLTIPS = { "Minimum value of the variable found among the pairs",
                                                      "<html>Quantiles computed using the empirical cumulative distribution generated from the pairs;<br>click on Edit Statistics Parameters in the Build Pairs panel to specify quantiles</html>",
                                                      "Maximum value of the variable found among the pairs"};

   public static final String QUAN_YAXIS_TITLE = "Quantile or Extreme (@UNIT)";

   /**
    * Batch statistic name for the quantiles group, read through getSelectedBatchStat.
    */
   public static final String QUAN_BATCH_STAT = "QUANTILES";

   public static final double QUAN_YAXIS_MIN = -999.0;
   public static final double QUAN_YAXIS_MAX = -999.0;



   public static final String MOMENTS_MASTER_CHECK = "Moments";
   public static final String MOMENTS_MASTER_TOOLTIP = "<html>Statistical sample means and standard deviations</html>";

   public static final String[] MOMENTS_SUBCHECKS = { "Observed Mean", 
                                                      "Forecast Mean", 
                                                      "Observed Std Dev",
                                                      "Forecast Std Dev" };

   public static final String[] MOMENTS_SUB_IDS = { "OBS_MEAN", 
                                                    "FCST_MEAN",
                                                    "OBS_STDDEV",
                                                    "FCST_STDDEV" };

   public static final String[] MOMENTS_SUB_TOOLTIPS = { "Sample mean of observations found among the pairs",
                                                         "Sample mean of forecasts found among the pairs",
                                                         "Sample standard deviation of observations found among the pairs",
                                                         "Sample standard deviation of forecasts found among the pairs"};

   public static final String MOMENTS_YAXIS_TITLE = "Moment Value (@UNIT)";

   public static final String MOMENTS_BATCH_STAT = "MOMENTS";

   public static final double MOMENTS_YAXIS_MIN = -999.0;
   public static final double MOMENTS_YAXIS_MAX = -999.0;




   public static final String LEADTIME_MASTER_CHECK = "Leadtime Statistics";
   public static final String LEADTIME_MASTER_TOOLTIP = "<html>Leadtime related statistics</html>";

   public static final String[] LEADTIME_SUBCHECKS = { "Avg Leadtime of Detection" };

   public static final String[] LEADTIME_SUB_IDS = { "AVGLDTM" };

   public static final String[] LEADTIME_SUB_TOOLTIPS = { "Average lead time of the pairs contributing to the POD; the longer the better"};

   /**
    * Carries no unit; getSelectedYAxisTitle appends " (hrs)" to it when the lead time group is
    * selected.
    */
   public static final String LEADTIME_YAXIS_TITLE = "Avg Leadtime to Detection";

   /**
    * Same text as CAT_BATCH_STAT.
    */
   public static final String LEADTIME_BATCH_STAT = "CATSTATS";

   /**
    * The lower bound is 0.0 while the upper bound is -999.0, so this group sets the two bounds
    * differently.
    */
   public static final double LEADTIME_YAXIS_MIN = 0.0;
   public static final double LEADTIME_YAXIS_MAX = -999.0;



   public static final String SAMPLESIZE_MASTER_CHECK = "Sample Size";
   public static final String SAMPLESIZE_MASTER_TOOLTIP = "<html>Sample size related statistics</html>";

   public static final String[] SAMPLESIZE_SUBCHECKS = { "Statistic Sample Size" };

   public static final String[] SAMPLESIZE_SUB_IDS = { "NUM SAMPLES" };

   public static final String[] SAMPLESIZE_SUB_TOOLTIPS = { "Usually the number of pairs contributing to statistics computations; see the User's Manual for more info"};

   public static final String SAMPLESIZE_YAXIS_TITLE = "Number of Forecast-Observed Pairs";

   /**
    * Same text as ERRORS_BATCH_STAT, so an errors selection and a sample size selection yield the
    * same batch statistic string.
    */
   public static final String SAMPLESIZE_BATCH_STAT = "ERRORS";

   public static final double SAMPLESIZE_YAXIS_MIN = 0.0;
   public static final double SAMPLESIZE_YAXIS_MAX = -999.0;


   public static final String CORRELATION_MASTER_CHECK = "Correlation, Bias, and/or Skill";
   public static final String CORRELATION_MASTER_TOOLTIP = "<html>A catch-all group for all other statistics, where 1 is usually the optimal value;<br>it is not recommended that more than one of these stats be selected without good reason</html>";

   public static final String[] CORRELATION_SUBCHECKS = { "Pearson's Correlation", 
                                                          "Bias (%)", 
                                                          "RMSE-SS, Persist."  };

   public static final String[] CORRELATION_SUB_IDS = { "CORR",
                                                        "BIAS",
                                                        "RMSESS_PER" };

   public static final String[] CORRELATION_SUB_TOOLTIPS = { "Pearson's correlation coefficient; 1 is perfect skill; 0 is unskilled, < 0 is negatively skilled",
                                                             "Multiplicative bias (i.e. bias percentage); 1 is best",
                                                             "<html>RMSE skill score relative to persistence; 1 is best<br>(be sure persistence forecasts are amongst the pairs)</html>"  };

   public static final String CORRELATION_YAXIS_TITLE = "Correlation/Bias/Skill Value";

   /**
    * Holds two batch names joined by a comma in one string. getSelectedBatchStat returns it whole,
    * without splitting.
    */
   public static final String CORRELATION_BATCH_STAT = "MOMENTS,PERSISTSS";

   public static final double CORRELATION_YAXIS_MIN = 0.0;
   public static final double CORRELATION_YAXIS_MAX = 1.0;



   public static final String SPECIAL_MASTER_CHECK = "Special Plots";
   /**
    * This group is the only one the default constructor marks with
    * setOneStatSelectedAtATime(true), matching this tooltip.
    */
   public static final String SPECIAL_MASTER_TOOLTIP = "<html>Each of these plots has a specific required structure; only one can be chosen at a time</html>";

   public static final String[] SPECIAL_SUBCHECKS = { "CDF Plot", 
                                                      "PDF Plot", 
                                                      "ROC Plot" };


   public static final String[] SPECIAL_SUB_IDS = { "CDFPLOT", 
                                                    "PDFPLOT", 
                                                    "ROCPLOT" };

   public static final String[] SPECIAL_SUB_TOOLTIPS = { "Plot of the empirical cumulative distribution function from which the QUANtiles are computed<br>",
                                                         "<html>Estimate of the probability density function corresponding to the CDF Plot<br>Click on Edit Statistic Parameters in the Build Pairs panel to specify the number of points plotted</html>",
                                                         "<html>The relative operating characteristic computed using the threshold specified<br>by the lower bound of the category restriction (see Build Pairs panel);<br>Click on Edit Statistic Parameters in the Build Pairs to specify the number of points plotted</html>"};

   public static final String SPECIAL_YAXIS_TITLE = "Special Plot Value";

   /**
    * Returned unchanged by getSelectedBatchStat when a special plot is selected, so
    * isStatisticASpecialPlot receives this text in that case.
    */
   public static final String SPECIAL_BATCH_STAT = "NOT USED";

   public static final double SPECIAL_YAXIS_MIN = -999.0;
   public static final double SPECIAL_YAXIS_MAX = -999.0;

   /**
    * One group per category, all created in the constructors; no member of this class reassigns
    * these fields afterwards. The getters hand out these same objects, so selections changed
    * through them show up in every selection query here.
    */
   private StatisticGroup _errorsStatGroup;
   private StatisticGroup _categoricalStatGroup;
   private StatisticGroup _quantilesStatGroup;
   private StatisticGroup _momentsStatGroup;
   private StatisticGroup _leadtimeStatGroup;
   private StatisticGroup _sampleSizeStatGroup;
   private StatisticGroup _correlationStatGroup;
   private StatisticGroup _specialStatGroup;

   /**
    * Stays null until setStatCommandIdentifier is called; it is unrelated to which statistics are
    * selected.
    */
   private String _statCommandIdentifier;

   /**
    * Builds all eight groups from the constants above, so a new instance starts with every group
    * present.
    */
   public IVPStatisticInfo()
   {
      _errorsStatGroup = new StatisticGroup( ERRORS_MASTER_CHECK, 
                                             ERRORS_MASTER_TOOLTIP,
                                             ERRORS_SUBCHECKS, 
                                             ERRORS_SUB_IDS,
                                             ERRORS_SUB_TOOLTIPS,
                                             ERRORS_BATCH_STAT,
                                             ERRORS_YAXIS_MIN,
                                             ERRORS_YAXIS_MAX );


      _leadtimeStatGroup = new StatisticGroup( LEADTIME_MASTER_CHECK, 
                                               LEADTIME_MASTER_TOOLTIP,
                                               LEADTIME_SUBCHECKS, 
                                               LEADTIME_SUB_IDS,
                                               LEADTIME_SUB_TOOLTIPS,
                                               LEADTIME_BATCH_STAT,
                                               LEADTIME_YAXIS_MIN,
                                               LEADTIME_YAXIS_MAX );



      _categoricalStatGroup = new StatisticGroup( CAT_MASTER_CHECK, 
                                                  CAT_MASTER_TOOLTIP,
                                                  CAT_SUBCHECKS, 
                                                  CAT_SUB_IDS,
                                                  CAT_SUB_TOOLTIPS,
                                                  CAT_BATCH_STAT,
                                                  CAT_YAXIS_MIN,
                                                  CAT_YAXIS_MAX );


      // Quantiles alone use the QuantilesStatisticGroup subclass; the copy constructor keeps that
      // subclass for this field.
      _quantilesStatGroup = new QuantilesStatisticGroup( QUAN_MASTER_CHECK, 
                                                         QUAN_MASTER_TOOLTIP,
                                                         QUAN_SUBCHECKS, 
                                                         QUAN_SUB_IDS,
                                                         QUAN_SUB_TOOLTIPS,
                                                         QUAN_BATCH_STAT,
                                                         QUAN_YAXIS_MIN,
                                                         QUAN_YAXIS_MAX );



      _momentsStatGroup = new StatisticGroup( MOMENTS_MASTER_CHECK, 
                                              MOMENTS_MASTER_TOOLTIP,
                                              MOMENTS_SUBCHECKS, 
                                              MOMENTS_SUB_IDS,
                                              MOMENTS_SUB_TOOLTIPS,
                                              MOMENTS_BATCH_STAT,
                                              MOMENTS_YAXIS_MIN,
                                              MOMENTS_YAXIS_MAX );



      _sampleSizeStatGroup = new StatisticGroup( SAMPLESIZE_MASTER_CHECK, 
                                                 SAMPLESIZE_MASTER_TOOLTIP,
                                                 SAMPLESIZE_SUBCHECKS, 
                                                 SAMPLESIZE_SUB_IDS,
                                                 SAMPLESIZE_SUB_TOOLTIPS,
                                                 SAMPLESIZE_BATCH_STAT,
                                                 SAMPLESIZE_YAXIS_MIN,
                                                 SAMPLESIZE_YAXIS_MAX );


      _correlationStatGroup = new StatisticGroup( CORRELATION_MASTER_CHECK, 
                                                  CORRELATION_MASTER_TOOLTIP,
                                                  CORRELATION_SUBCHECKS, 
                                                  CORRELATION_SUB_IDS,
                                                  CORRELATION_SUB_TOOLTIPS,
                                                  CORRELATION_BATCH_STAT,
                                                  CORRELATION_YAXIS_MIN,
                                                  CORRELATION_YAXIS_MAX );



      _specialStatGroup = new StatisticGroup( SPECIAL_MASTER_CHECK, 
                                              SPECIAL_MASTER_TOOLTIP,
                                              SPECIAL_SUBCHECKS, 
                                              SPECIAL_SUB_IDS,
                                              SPECIAL_SUB_TOOLTIPS,
                                              SPECIAL_BATCH_STAT,
                                              SPECIAL_YAXIS_MIN,
                                              SPECIAL_YAXIS_MAX );

      // Limits the special plots group to one selected statistic, as its tooltip states.
      _specialStatGroup.setOneStatSelectedAtATime( true );

   }

   // Copy Constructor
   public IVPStatisticInfo( IVPStatisticInfo base )
   {
            // Each group is rebuilt through the StatisticGroup copy constructor from the matching
            // getter of base. Quantiles go through QuantilesStatisticGroup so the field keeps its
            // subclass.
            _errorsStatGroup = new StatisticGroup( base.getErrorsGroup() );
        _leadtimeStatGroup = new StatisticGroup( base.getLeadtimeGroup() );
       _categoricalStatGroup = new StatisticGroup( base.getCategoricalGroup() );
       _quantilesStatGroup = new QuantilesStatisticGroup( base.getQuantilesGroup() );
         _momentsStatGroup = new StatisticGroup( base.getMomentsGroup() );
     _correlationStatGroup = new StatisticGroup( base.getCorrelationGroup() );
    _sampleSizeStatGroup = new StatisticGroup( base.getSampleSizeGroup() );
         _specialStatGroup = new StatisticGroup( base.getSpecialGroup() );

   }

   /**
    * Finds the single group that accepts every identifier in ids. The groups are tested in the
    * same order as getSelectedStatisticGroup. The first group whose areAllValidShortNames returns
    * true is remembered, and any later match makes the method return null at once.
    */
   public StatisticGroup getTheGroupContainingTheIdentifiers( List ids )
   {
      // Null here means no group has matched yet; a non-null value at a later match signals an
      // ambiguous list.
      StatisticGroup group = null;

      if ( _errorsStatGroup.areAllValidShortNames( ids ) == true )
      {
         group = _errorsStatGroup;
      }

      if ( _categoricalStatGroup.areAllValidShortNames( ids ) == true )
      {
         if ( group != null )
         {
            // Example: if both the errors and categorical groups accept ids, group is already the
            // errors group here, so the list is rejected with null rather than picking either
            // group.
            return null;
         }
         else
         {
            group = _categoricalStatGroup;
         }
      }

      if ( _quantilesStatGroup.areAllValidShortNames( ids ) == true )
      {
         if ( group != null )
         {
            return null;
         }
         else
         {
            group = _quantilesStatGroup;
         }
      }

      if ( _correlationStatGroup.areAllValidShortNames( ids ) == true )
      {
         if ( group != null )
         {
            return null;
         }
         else
         {
            group = _correlationStatGroup;
         }
      }

      if ( _momentsStatGroup.areAllValidShortNames( ids ) == true )
      {
         if ( group != null )
         {
            return null;
         }
         else
         {
            group = _momentsStatGroup;
         }
      }

      if ( _specialStatGroup.areAllValidShortNames( ids ) == true )
      {
         if ( group != null )
         {
            return null;
         }
         else
         {
            group = _specialStatGroup;
         }
      }

      if ( _leadtimeStatGroup.areAllValidShortNames( ids ) == true )
      {
         if ( group != null )
         {
            return null;
         }
         else
         {
            group = _leadtimeStatGroup;
         }
      }

      if ( _sampleSizeStatGroup.areAllValidShortNames( ids ) == true )
      {
         if ( group != null )
         {
            return null;
         }
         else
         {
            group = _sampleSizeStatGroup;
         }
      }

      // Null when no group accepted the whole list, otherwise the one group that did.
      return group;
   }


   /**
    * String form of the lookup. The text is cut into segments by SegmentedLine with a comma
    * separator, and those segments go to the List form.
    */
   public StatisticGroup getTheGroupContainingTheIdentifiers( String ids )
   {
      SegmentedLine segline = new SegmentedLine( ids, ",", false );
      return getTheGroupContainingTheIdentifiers( segline.getSegments() );
   }




   /**
    * True only when getTheGroupContainingTheIdentifiers finds exactly one group for ids; an
    * ambiguous list and an unknown list both give false.
    */
   public boolean areStatisticsValid( List ids )
   {
      if ( getTheGroupContainingTheIdentifiers( ids ) == null )
      {
         return false;
      }
      else
      {
         return true;
      }
   }


   /**
    * Same test for comma-separated text; it goes through the String overload of
    * getTheGroupContainingTheIdentifiers.
    */
   public boolean areStatisticsValid( String ids )
   {
      if ( getTheGroupContainingTheIdentifiers( ids ) == null )
      {
         return false;
      }
      else
      {
         return true;
      }
   }


   /**
    * Checks if the currently set selection of statistics form a special
    * plot request -- ROC, PDF, or CDF.
    *
    */
   public boolean isStatisticASpecialPlot()
   {
      // With nothing selected, getSelectedBatchStat yields "" and that empty string is what gets
      // passed on.
      return VerificationProcessor.isStatisticASpecialPlot( getSelectedBatchStat() );
   }



   /**
    * Unselects every group. setSelectedIdentifiers relies on this so that earlier choices never
    * linger in a group the new list does not touch.
    */
   private void clearAllSelections()
   {
      _errorsStatGroup.unselectAll();
      _categoricalStatGroup.unselectAll();
      _quantilesStatGroup.unselectAll();
      _correlationStatGroup.unselectAll();
      _momentsStatGroup.unselectAll();
      _specialStatGroup.unselectAll();
      _leadtimeStatGroup.unselectAll();
      _sampleSizeStatGroup.unselectAll();
   }


   /**
    * Replaces the whole selection with ids. Returns true on success. If no single group accepts
    * the list, it returns false and everything stays unselected, because the clearing already ran.
    */
   public boolean setSelectedIdentifiers( List ids )
   {
      // Runs first on every call, even for lists that are then rejected. After a call, at most one
      // group holds selections.
      clearAllSelections();

      // An empty list is accepted as "select nothing" without consulting any group.
      if ( ids.size() == 0 )
      {
         return true;
      }


      StatisticGroup group = getTheGroupContainingTheIdentifiers( ids );
      if ( group == null )
      {
         return false;
      }
      else
      {
         // Only the matching group receives ids; every other group stays cleared.
         group.setSelectedShortNames( ids );
         return true;
      }

   }


   /**
    * Splits comma-separated text with SegmentedLine and hands the segments to the List form, so
    * the same clearing and validation rules apply.
    */
   public boolean setSelectedIdentifiers( String ids )
   {
      SegmentedLine segline = new SegmentedLine( ids, ",", false );
      return setSelectedIdentifiers( segline.getSegments() );
   }




   /**
    * Returns the first group with any selection, checked in this fixed order, or null when none is
    * selected. After setSelectedIdentifiers only one group can be selected. If callers select in
    * several groups through the getters, the earlier group in this order wins.
    */
   public StatisticGroup getSelectedStatisticGroup()
   {

      if ( _errorsStatGroup.isAnyStatisticSelected() == true )
      {
         return _errorsStatGroup;
      }

      if ( _categoricalStatGroup.isAnyStatisticSelected() == true )
      {
         return _categoricalStatGroup;
      }

      if ( _quantilesStatGroup.isAnyStatisticSelected() == true )
      {
         return _quantilesStatGroup;
      }

      if ( _correlationStatGroup.isAnyStatisticSelected() == true )
      {
         return _correlationStatGroup;
      }

      if ( _momentsStatGroup.isAnyStatisticSelected() == true )
      {
         return _momentsStatGroup;
      }

      if ( _specialStatGroup.isAnyStatisticSelected() == true )
      {
         return _specialStatGroup;
      }

      if ( _leadtimeStatGroup.isAnyStatisticSelected() == true )
      {
         return _leadtimeStatGroup;
      }

      if ( _sampleSizeStatGroup.isAnyStatisticSelected() == true )
      {
         return _sampleSizeStatGroup;
      }

      return null;
   }


   /**
    * Master label of the selected group, or an empty string when nothing is selected.
    */
   public String getSelectedMasterName()
   {
      StatisticGroup grp = getSelectedStatisticGroup();
      if ( grp != null )
      {
         return grp.getMasterName();
      }
      else
      {
         return "";
      }
   }


   /**
    * Returns a new empty ArrayList when nothing is selected, so callers never receive null.
    */
   public List getSelectedIdentifiers()
   {
      StatisticGroup grp = getSelectedStatisticGroup();
      if ( grp != null )
      {
         return grp.getSelectedShortNames();
      }
      else
      {
         return new ArrayList();
      }
   }


   /**
    * Joins the selected identifiers with a comma separator through HString. When nothing is
    * selected it is built from an empty list.
    */
   public String getSelectedIdentifiersAsString()
   {
      return HString.buildStringFromList( getSelectedIdentifiers(), "," );
   }



   public boolean doesYAxisNeedUnit()
   {
      // If we have any of these selected, we need a unit
      if ( _errorsStatGroup.isAnyStatisticSelected() == true )
      {
         return true;
      }

      if ( _quantilesStatGroup.isAnyStatisticSelected() == true )
      {
         return true;
      }

      if ( _momentsStatGroup.isAnyStatisticSelected() == true )
      {
         return true;
      }

      // NOT anything else...
      return false;
   }



   /**
    * Repeats the order of getSelectedStatisticGroup rather than calling it, so the title always
    * comes from the same group the other getters use. Keep the two orders in step if a group is
    * added or moved.
    */
   public String getSelectedYAxisTitle()
   {
      if ( _errorsStatGroup.isAnyStatisticSelected() == true )
      {
         return ERRORS_YAXIS_TITLE;
      }

      if ( _categoricalStatGroup.isAnyStatisticSelected() == true )
      {
         return CAT_YAXIS_TITLE;
      }

      if ( _quantilesStatGroup.isAnyStatisticSelected() == true )
      {
         return QUAN_YAXIS_TITLE;
      }

      if ( _correlationStatGroup.isAnyStatisticSelected() == true )
      {
         return CORRELATION_YAXIS_TITLE;
      }

      if ( _momentsStatGroup.isAnyStatisticSelected() == true )
      {
         return MOMENTS_YAXIS_TITLE;
      }

      if ( _specialStatGroup.isAnyStatisticSelected() == true )
      {
         return SPECIAL_YAXIS_TITLE;
      }

      if ( _leadtimeStatGroup.isAnyStatisticSelected() == true )
      {
         // Lead time is the only group whose title is built here, by adding " (hrs)" to the
         // constant.
         return LEADTIME_YAXIS_TITLE + " (hrs)";
      }

      if ( _sampleSizeStatGroup.isAnyStatisticSelected() == true )
      {
         return SAMPLESIZE_YAXIS_TITLE;
      }

      // An empty title means no group has a selection.
      return "";
   }


   /**
    * Axis minimum of the selected group. With no selection it falls back to ERRORS_YAXIS_MIN.
    */
   public double getSelectedYAxisMin()
   {
      StatisticGroup grp = getSelectedStatisticGroup();
      if ( grp != null )
      {
         return grp.getAxisMin();
      }
      else
      {
         return ERRORS_YAXIS_MIN;
      }
   }




   /**
    * Axis maximum of the selected group. With no selection it falls back to ERRORS_YAXIS_MAX.
    */
   public double getSelectedYAxisMax()
   {
      StatisticGroup grp = getSelectedStatisticGroup();
      if ( grp != null )
      {
         return grp.getAxisMax();
      }
      else
      {
         return ERRORS_YAXIS_MAX;
      }
   }



   /**
    * Batch statistic of the selected group, or "" when nothing is selected. Groups sharing a batch
    * name return the same text, such as "CATSTATS" for both categorical and lead time.
    */
   public String getSelectedBatchStat()
   {
      StatisticGroup grp = getSelectedStatisticGroup();
      if ( grp != null )
      {
         return grp.getBatchStat();
      }
      else
      {
         return "";
      }
   }



   /**
    * Returns the live group object, not a copy; selections made on it change what every selection
    * query in this class reports.
    */
   public StatisticGroup getErrorsGroup()
   {
      return _errorsStatGroup;
   }

   public StatisticGroup getCategoricalGroup()
   {
      return _categoricalStatGroup;
   }

   public StatisticGroup getQuantilesGroup()
   {
      return _quantilesStatGroup;
   }

   public StatisticGroup getMomentsGroup()
   {
      return _momentsStatGroup;
   }

   public StatisticGroup getCorrelationGroup()
   {
      return _correlationStatGroup;
   }

   public StatisticGroup getSpecialGroup()
   {
      return _specialStatGroup;
   }


   public StatisticGroup getLeadtimeGroup()
   {
      return _leadtimeStatGroup;
   }

   public StatisticGroup getSampleSizeGroup()
   {
      return _sampleSizeStatGroup;
   }





   /**
    * Null if setStatCommandIdentifier has never been called.
    */
   public String getStatCommandIdentifier()
   {
      return _statCommandIdentifier;
   }






   public void setStatCommandIdentifier( String identifier )
   {
      // Builds a new String through StringBuilder. A null argument is appended as the four letters
      // "null", so after this call the field is never null.
      _statCommandIdentifier = new StringBuilder().append( identifier ).toString();
   }






   public static void main( String[] args )
   {
   }

}
