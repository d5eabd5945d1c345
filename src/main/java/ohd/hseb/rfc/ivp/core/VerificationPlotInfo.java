package ohd.hseb.rfc.ivp.core;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.batch.PlotDefinitionBatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.MiscTools;

/** Defines the information required to generate a verification plot, including the verification
 * group required to retrieve the data as a function of the selected location(s) and date range */
public class VerificationPlotInfo {
    private static final long serialVersionUID = 1L;
    static final String CLASSNAME="VerificationPlotDefinition";
    
    /** List of available X-Axis options */
    public static final String[] XAXIS_CHOICES={"Location","Analysis Interval","Issuance Time Interval","Leadtime Interval",
            "Observed Category","Forecast Category","Forecast Type Source","<Special Plot>"};
    /** List of equivalent X-Axis options for batch-use. */
    public static final String[] XAXIS_BATCH={"LOCATION","ANAL_INT","ISSTIME","LDTIME",
            "OBS_CAT","FCST_CAT","FCST_TS","NONE"};
    
    /** List of available comparison variable options */
    public static final String[] COMPARISON_CHOICES={"None",XAXIS_CHOICES[0],XAXIS_CHOICES[1],XAXIS_CHOICES[2],
            XAXIS_CHOICES[3],XAXIS_CHOICES[4],XAXIS_CHOICES[5],XAXIS_CHOICES[6]};
    /** List of equivalent comparison variable options for batch use */
    public static final String[] COMPARISON_BATCH={"NONE",XAXIS_BATCH[0],XAXIS_BATCH[1],XAXIS_BATCH[2],XAXIS_BATCH[3],
            XAXIS_BATCH[4],XAXIS_BATCH[5],XAXIS_BATCH[6]};
    
    /** List of plot types */
    public static final String[] PLOTTYPE_CHOICES={"SCATTER","LINE","BAR"};
    
    /** List of verbose descriptions for the X-Axis variable options. */
    public static final String[] XAXIS_TITLES={"Location","Analysis Interval End Date","Issuance Time Interval",
            "Lead Time Interval (hrs)","Observed Category","Forecast Category","Forecast Type Source"};
    
    /** Indices of the X-Axis options. */
    public static final int XAXIS_LOCATION_INDEX=0,XAXIS_ANALINT_INDEX=1,XAXIS_ISSTIME_INDEX=2,XAXIS_LDTIME_INDEX=3,
            XAXIS_OBSCAT_INDEX=4,XAXIS_FCSTCAT_INDEX=5,XAXIS_FCSTTS_INDEX=6,XAXIS_EMPTY_INDEX=7;
    
    /** Indices of the Comparison options. */
    public static final int COMP_NONE_INDEX=0,COMP_LOCATION_INDEX=1,COMP_ANALINT_INDEX=2,COMP_ISSTIME_INDEX=3,
            COMP_LDTIME_INDEX=4,COMP_OBSCAT_INDEX=5,COMP_FCSTCAT_INDEX=6,COMP_FCSTTS_INDEX=7;
    
    /** Alias for the index to NOT use or show categories. */
    public static final int DO_NOT_USE_CATEGORY=0;
    
    /** Alias for the index to show all categories combined. */
    public static final int COMBINE_ALL_CATEGORY=1;
    
    /** Verbose label for the no category option. */
    public static final String DO_NOT_USE_LABEL="Do Not Use";
    
    /** Verbose label for combine all categories option. */
    public static final String COMBINE_ALL_LABEL="All Categories Combined";
    
    
    /**
     * _statInfo1 holds the first-axis statistics and _statInfo2 the second-axis ones. Only
     * _statInfo1 decides whether the special-plot x-axis is allowed.
     */
    private IVPStatisticInfo _statInfo1,_statInfo2;
    private List _plotTypeChoices;
    /**
     * All indices start at 0, which means SCATTER, the first x-axis option, no comparison and no
     * category.
     */
    private int _plotTypeIndex1,_plotTypeIndex2,
            _xAxisIndex,_comparisonIndex,_obsCategoryIndex,_fcstCategoryIndex;
    /**
     * Display and batch lists are parallel, so the same index picks the same option in both.
     * Comparison index n for n from 1 to 7 is the same variable as x-axis index n-1. Comparison
     * index 0 and x-axis index 7 (special plot) both have the batch name NONE.
     */
    private List _xAxisChoices,_xAxisBatchChoices,_comparisonChoices,_comparisonBatchChoices;
    /**
     * Category lists hold the number of regions plus two entries. Index 0 is NONE, 1 is ALL and
     * index k>=2 is CAT(k-1), so index 3 is CAT2. The setters keep at most one of the two selected
     * category indices non-zero.
     */
    private List _obsCategoryChoices,_obsCategoryBatchChoices,_fcstCategoryChoices,_fcstCategoryBatchChoices;
    private VerificationGroup _vfyGroup;
    private List _allAvailableVfyLocations; 
    
    
    /** Constructor.  Requires a reference to the verification group that this plot info definition is
     * supposed to draw data from, and a list of all the verification locations available for verification.
     * @param vfyGroup the verification group that this plot info definition is designed to run against
     * @param allAvailableVfyLocations a list of all the verification locations available for verification.
     */
    public VerificationPlotInfo(VerificationGroup vfyGroup,List allAvailableVfyLocations) {
        super();
        // The group must be assigned before the populate calls below, which read its first
        // location. A group with no locations makes get(0) throw.
        _vfyGroup=vfyGroup;
        _allAvailableVfyLocations=allAvailableVfyLocations;
        
        _plotTypeIndex1=0;
        _plotTypeIndex2=0;
        _xAxisIndex=0;
        _comparisonIndex=0;
        _obsCategoryIndex=0;
        _fcstCategoryIndex=0;
        
        initializeStatisticInfo();
        populateXAxisChoicesAndComparisonChoices();
        // Observed choices must be built before forecast ones. populateForecastCategoryChoices
        // compares both selected indices against their list sizes, and on first construction the
        // observed list would still be null.
        populateObservedCategoryChoices();
        populateForecastCategoryChoices();
        populatePlotTypeChoices();
    }
    
    /** Constructor.  Use this version when you need to completely clone an existing plot definition.
     * Note that internal lists and other mutable objects are duplicated for the new copy of the
     * plot definition, so changes to one will not affect the other.
     * @param base the base plot definition to clone
     */
    public VerificationPlotInfo(VerificationPlotInfo base) {
        super();
        
        // Choices and selections are copied from base rather than rebuilt from the group, so they
        // match base's lists as they stand.
        _statInfo1=new IVPStatisticInfo(base.getStatInfo(true));
        _statInfo2=new IVPStatisticInfo(base.getStatInfo(false));
        _plotTypeChoices=new ArrayList(base.getPlotTypeChoices());
        _plotTypeIndex1=base.getPlotTypeIndex(true);
        _plotTypeIndex2=base.getPlotTypeIndex(false);
        _xAxisChoices=new ArrayList(base.getXAxisChoices());
        _xAxisBatchChoices=new ArrayList(base.getXAxisBatchChoices());
        _xAxisIndex=base.getXAxisIndex();
        _comparisonChoices=new ArrayList(base.getComparisonChoices());
        _comparisonBatchChoices=new ArrayList(base.getComparisonBatchChoices());
        _comparisonIndex=base.getComparisonIndex();
        _obsCategoryChoices=new ArrayList(base.getObsCategoryChoices());
        _obsCategoryBatchChoices=new ArrayList(base.getObsCategoryBatchChoices());
        _obsCategoryIndex=base.getObsCategoryIndex();
        _fcstCategoryChoices=new ArrayList(base.getFcstCategoryChoices());
        _fcstCategoryBatchChoices=new ArrayList(base.getFcstCategoryBatchChoices());
        _fcstCategoryIndex=base.getFcstCategoryIndex();
        _vfyGroup=new VerificationGroup(base.getVfyGroup());
        // This is a new list, but addAll copies references, so the location objects are still
        // shared with base.
        _allAvailableVfyLocations=new ArrayList();
        _allAvailableVfyLocations.addAll(base.getAllAvailableVfyLocations());
    }
    
    /** Initializes the statistic information for both left-axis and right-axis
     * statistic information. */
    private void initializeStatisticInfo() {
        _statInfo1=new IVPStatisticInfo();
        _statInfo2=new IVPStatisticInfo();
    }
    /** Populates the X-Axis choices and comparison choices lists using the
     * values stored in the XAXIS_* and COMPARISON_* constants. */
    private void populateXAxisChoicesAndComparisonChoices() {
        _xAxisChoices=MiscTools.listFromArray(XAXIS_CHOICES);
        _xAxisBatchChoices=MiscTools.listFromArray(XAXIS_BATCH);
        _comparisonChoices=MiscTools.listFromArray(COMPARISON_CHOICES);
        _comparisonBatchChoices=MiscTools.listFromArray(COMPARISON_BATCH);
    }
    /** Populates the list of observed category choices using the number of categories
     * necessary to support the information available in the vfy group. */
    public void populateObservedCategoryChoices() {
        // The category count comes from the first location only and is used for the whole group.
        // An empty location list throws here.
        VerificationLocation loc=(VerificationLocation)(_vfyGroup.getVerificationLocations().get(0));
        int numCategories=loc.getObservedBounds().getNumberOfRegions();
        String[] options=new String[numCategories+2];
        String[] batch=new String[numCategories+2];
        options[0]=DO_NOT_USE_LABEL;
        options[1]=COMBINE_ALL_LABEL;
        batch[0]="NONE";
        batch[1]="ALL";
        // Entries after index 1 are written only when there are two or more regions. For 3 regions
        // the batch list is NONE, ALL, CAT1, CAT2, CAT3.
        if(numCategories>1) {
            for(int i=0;i<numCategories;i++) {
                options[i+2]="Category "+(i+1);
                batch[i+2]="CAT"+(i+1);
            }
        }
        // These lists replace the old ones. The selected observed index is not checked here;
        // populateForecastCategoryChoices checks it.
        _obsCategoryChoices=MiscTools.listFromArray(options);
        _obsCategoryBatchChoices=MiscTools.listFromArray(batch);
    }
    /** Populates the list of forecast category choices using the number of forecast categories
     * necessary to support the information available in the vfy group. */
    public void populateForecastCategoryChoices() {
        VerificationLocation loc=(VerificationLocation)(_vfyGroup.getVerificationLocations().get(0));
        int numCategories=loc.getForecastBounds().getNumberOfRegions();
        String[] options=new String[numCategories+2];
        String[] batch=new String[numCategories+2];
        options[0]=DO_NOT_USE_LABEL;
        options[1]=COMBINE_ALL_LABEL;
        batch[0]="NONE";
        batch[1]="ALL";
        if(numCategories>1) {
            for(int i=0;i<numCategories;i++) {
                options[i+2]="Category "+(i+1);
                batch[i+2]="CAT"+(i+1);
            }
        }
        _fcstCategoryChoices=MiscTools.listFromArray(options);
        _fcstCategoryBatchChoices=MiscTools.listFromArray(batch);
        
        // Out-of-range selections fall back to ALL (index 1). The setter then resets the other
        // category index to NONE, so the observed check below finds 0 whenever the forecast index
        // was clamped.
        if(getFcstCategoryIndex()>=_fcstCategoryChoices.size())
            setSelectedForecastCategory(1);
        if(getObsCategoryIndex()>=_obsCategoryChoices.size())
            setSelectedObservedCategory(1);
    }
    
    /** Sets the plot type choices to values appropriate for the verification plot
     * information definition. */
    private void populatePlotTypeChoices() {
        _plotTypeChoices=MiscTools.listFromArray(PLOTTYPE_CHOICES);
    }
    
    /** Verifies that at least one statistic is chosen on the specified
     * axis for this verification plot.  Returns false if no statistics
     * are chosen for the specified axis.
     * @param forFirstAxis if true, then the first axis will be examined for choices,
     * otherwise the second axis is examined.
     * @return true if some statistics are defined on the specified axis,
     * false otherwise
     */
    public boolean areStatisticsChosenForDisplay(boolean forFirstAxis) {
        if(forFirstAxis) {
            if(_statInfo1.getSelectedIdentifiers().size()>0)
                return true;
        }
        else {
            if(_statInfo2.getSelectedIdentifiers().size()>0)
                return true;
        }
        return false;
    }
    
    /** Verifies that a comparison variable is specified (non none).
     * @return true if a comparison variable is specified, false otherwise
     */
    public boolean isAComparisonVariableSpecified() {
        if(getComparisonIndex()!=COMP_NONE_INDEX)
            return true;
        return false;
    }
    
    /** Builds the list of tokens, equivalent to a batch line, that can be used
     * to recreate this verification plot information definition.
     * @return a list of tokens that can be used to recreate this verification
     * plot definitions.
     */
    public List buildTokens() {
        List results=new ArrayList();
        // An empty selection is written as NONE so the token always carries a value.
        String value=_statInfo1.getSelectedIdentifiersAsString();
        if(value.trim().length()==0)
            value="NONE";
        // Tokens always come out in the same order: first-axis statistics and plot type,
        // second-axis statistics and plot type, x-axis, comparison, forecast category, then
        // observed category.
        InputToken intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[0],value);
        results.add(intok);
        
        // Plot type indices set through the int setter are not range-checked, so an out-of-range
        // index throws from get here.
        intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[5],(String)_plotTypeChoices.get(_plotTypeIndex1));
        results.add(intok);
        
        value=_statInfo2.getSelectedIdentifiersAsString();
        if(value.trim().length()==0)
            value="NONE";
        intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[1],value);
        results.add(intok);
        
        intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[6],(String)_plotTypeChoices.get(_plotTypeIndex2));
        results.add(intok);
        
        intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[2],(String)_xAxisBatchChoices.get(_xAxisIndex));
        results.add(intok);
        
        intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[8],(String)_comparisonBatchChoices.get(_comparisonIndex));
        results.add(intok);
                
        // Category values come from getCategoryBatchValue, not from the batch lists, so no lookup
        // in the category lists is needed.
        intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[3],getCategoryBatchValue(_fcstCategoryIndex));
        results.add(intok);
        
        intok=new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[4],getCategoryBatchValue(_obsCategoryIndex));
        results.add(intok);
        
        return results;
    }
    
    /** Returns an integer telling which category sets are appropriate for the plot definition:
     * 0 for the observed categories, 1 for the forecast categories, and 2 when the X-Axis and
     * comparison variables together use both the observed and the forecast categories.
     * 
     * The primary reason to have this lookup method is to quickly figure out what category sets
     * are appropriate for the plot definition without having to parse through the plot
     * definition information to try to discern it. 
     * @return an index for the category types that should be used based on this plot
     */
    public int retrieveCategoriesToUse() {
        // Returns 2 when one of x-axis and comparison uses observed categories and the other uses
        // forecast categories, for example x-axis 4 (OBS_CAT) with comparison 6 (FCST_CAT).
        // Otherwise whichever category variable appears decides.
        if((_xAxisIndex==XAXIS_OBSCAT_INDEX && _comparisonIndex==COMP_FCSTCAT_INDEX) ||
                (_xAxisIndex==XAXIS_FCSTCAT_INDEX && _comparisonIndex==COMP_OBSCAT_INDEX))
            return 2;
        else if((_xAxisIndex==XAXIS_OBSCAT_INDEX && _comparisonIndex!=COMP_FCSTCAT_INDEX) ||
                (_xAxisIndex!=XAXIS_FCSTCAT_INDEX && _comparisonIndex==COMP_OBSCAT_INDEX))
            return 0;
        else if((_xAxisIndex==XAXIS_FCSTCAT_INDEX && _comparisonIndex!=COMP_OBSCAT_INDEX) ||
                (_xAxisIndex!=XAXIS_OBSCAT_INDEX && _comparisonIndex==COMP_FCSTCAT_INDEX))
            return 1;
        
        /* At this point, neither the xaxis or the comparison has observed or forecast categories
         * in them.  We will, therefore, decide based on the selection for the observed category type.
         * If that is none, then we use the forecast categories, otherwise, the observed categories
         * will be used. */
        if(this.getObsCategoryIndex()==VerificationPlotInfo.DO_NOT_USE_CATEGORY)
            return 1;
        return 0;
    }
    
    /** Returns the statistic information for one of the two axes defined
     * for the verification plot.
     * @param forFirstAxis if true, then the first axis's statistic information is
     * returned, else the second axis's statistic information is returned. 
     * @return information for the statistics on one of the two axes on the plot.
     */
    public IVPStatisticInfo getStatInfo(boolean forFirstAxis) {
        if(forFirstAxis)
            return _statInfo1;
        else
            return _statInfo2;
    }
    
    /** Sets the plot type for the verification plot using the selection defined
     * by the specified plot type string.  If the specified type name is invalid
     * (not in the list of available plot types defined) then the plot type is not 
     * changed and false is returned.  Otherwise, true is returned.
     * @param forFirstAxis if true, then the plot type of the first axis is
     * changed, otherwise the second axis plot type is changed.
     * @param type a string which should be equivalent to one of the plot types
     * for the verification plot.
     * @return true if the plot type change was successful, false otherwise
     */
    public boolean setSelectedPlotType(boolean forFirstAxis,String type) {
        if(forFirstAxis) {
            // Upper-casing makes the match case-insensitive, since the stored plot types are all
            // upper case. A null type throws NullPointerException.
            int index=_plotTypeChoices.indexOf(type.trim().toUpperCase());
            if(index>=0) {
                _plotTypeIndex1=index;
                return true;
            }
        }
        else {
            int index=_plotTypeChoices.indexOf(type.trim().toUpperCase());
            if(index>=0) {
                _plotTypeIndex2=index;
                return true;
            }
        }
        return false;
    }
    
    /** Sets the X-Axis variable for the plot.  Uses the string to locate the defined
     * choice it corresponds to.  If no valid X-Axis variable is found, or the variable
     * conflicts with the comparison variable, the selection is not changed.
     * @param tokenValue a string which should hopefully correspond to one of the allowable
     * X-Axis variables for verification plots.
     * @return true if a valid X-Axis variable was found, false otherwise.
     */
    public boolean setSelectedXAxisVariable(String tokenValue) {
        // The batch name is matched after trimming and upper-casing, and a null value throws
        // NullPointerException. An unknown name gives -1, which passes through the checks below
        // and returns false.
        int index=_xAxisBatchChoices.indexOf(tokenValue.trim().toUpperCase());
        
        /* In case of special plot, make sure it is a special plot! */
        if(index==XAXIS_EMPTY_INDEX) {
            // Only the first-axis statistics decide whether the special plot is allowed.
            if(_statInfo1.isStatisticASpecialPlot()) {
                _xAxisIndex=index;
                return true;
            }
            return false;
        }
        
        /* Don't allow them to use the same value for both the xaxis and the comparison variable. */
        if(_comparisonIndex!=0 && index>=0 &&
                ((String)_xAxisBatchChoices.get(index)).equalsIgnoreCase((String)_comparisonBatchChoices.get(_comparisonIndex)))
            return false;
        
        /* Don't allow them to use the comparison variable or the xaxis variable opposite of the other
         * value (e.g. forecast category vs. observed category).
         */
        if((_comparisonIndex==COMP_OBSCAT_INDEX && index==XAXIS_FCSTCAT_INDEX) ||
                (_comparisonIndex==COMP_FCSTCAT_INDEX && index==XAXIS_OBSCAT_INDEX))
            return false;
        
        if(index>=0) {
            _xAxisIndex=index;
            return true;
        }
        else {
            /* Nothing to do with bad x axis variable for this case. */
            return false;
        }
    }
    /** Sets the comparison variable for the plot using the string-based name of the 
     * variable supplied.
     * @param tokenValue a string representing a comparison variable.
     * @return true if a valid comparison variable was found, false otherwise.
     */
    public boolean setSelectedComparisonVariable(String tokenValue) {
        // Same matching as the x-axis setter; an unknown name gives -1 and ends in false.
        int index=_comparisonBatchChoices.indexOf(tokenValue.trim().toUpperCase());
                
        // NONE returns before the duplicate check. The special-plot x-axis also has the batch name
        // NONE, so that check would otherwise refuse to clear the comparison while a special plot
        // is selected.
        if(index==0) {
            _comparisonIndex=index;
            return true;
        }
        
        /* Don't allow them to use the same value for both the xaxis and the comparison variable. */
        if(index>=0 && ((String)_comparisonBatchChoices.get(index)).equalsIgnoreCase((String)_xAxisBatchChoices.get(_xAxisIndex)))
            return false;
        
        /* Don't allow them to use the comparison variable or the xaxis variable opposite of the other
         * value (e.g. forecast category vs. observed category).
         */
        if((_xAxisIndex==XAXIS_OBSCAT_INDEX && index==COMP_FCSTCAT_INDEX) ||
                (_xAxisIndex==XAXIS_FCSTCAT_INDEX && index==COMP_OBSCAT_INDEX))
            return false;
        
        if(index>=0) {
            _comparisonIndex=index;
            return true;
        }
        else {
            /* Nothing to do with bad comparison variable for this case. */
            return false;
        }
    }   
    
    /** Sets the selected observed category using the given token string.
     * @param tokenValue the observed category token to use to set the selected observed
     * category.
     * @return true if the selection of the observed category was successful, false
     * otherwise
     */
    public boolean setSelectedObservedCategory(String tokenValue) {
        // This goes through the int setter, so a specific observed category resets the forecast
        // category to NONE.
        int index=_obsCategoryBatchChoices.indexOf(tokenValue.trim().toUpperCase());
        if(index>=0) {
            setSelectedObservedCategory(index);
            return true;
        }
        return false;
    }
    
    /** Sets the selected forecast category using the given token string.
     * @param tokenValue the forecast category token to use to set the selected forecast
     * category.
     * @return true if the selection of the forecast category was successful, false
     * otherwise
     */
    public boolean setSelectedForecastCategory(String tokenValue) {
        // This goes through the int setter, so a specific forecast category resets the observed
        // category to NONE.
        int index=_fcstCategoryBatchChoices.indexOf(tokenValue.trim().toUpperCase());
        if(index>=0) {
            setSelectedForecastCategory(index);
            return true;
        }
        return false;
    }
    
    /** Sets the plot type for the verification plot using the selection defined
     * by the specified plot type index.  If the specified index is invalid, then
     * it still gets selected.  It is the responsibility of the invoker of this
     * method to verify that the index being selected is valid.  You can use
     * getPlotTypeChoices().size() to get information on the number of valid
     * plot types.
     * @param forFirstAxis if true, then the plot type of the first axis is
     * changed, otherwise the second axis plot type is changed.
     * @param index an integer that should correspond to one of the indices in
     * the list of allowable plot types for the verification plot.
     */
    public void setSelectedPlotType(boolean forFirstAxis,int index) {
        if(forFirstAxis)
            _plotTypeIndex1=index;
        else
            _plotTypeIndex2=index;
    }   
    
    /** Sets the X-Axis variable for the plot using the selection defined
     * by the specified X-Axis variable index.
     * @param index an integer that represents one of the allowable X-Axis variables
     * for verification plots.
     * @return true if a valid X-Axis variable was found, false otherwise.
     */
    public boolean setSelectedXAxisVariable(int index) {
        // Delegates to the string form so the same conflict checks apply. An index outside the
        // list throws from get.
        return setSelectedXAxisVariable((String)_xAxisBatchChoices.get(index));
    }
    /** Sets the comparison variable for the plot using the selection defined
     * by the specified comparison variable index.
     * @param index an integer that represents one of the allowable comparison variables
     * for the verification plots
     * @return true if the comparison variable was successfully set to the variable
     * defined by the index
     */
    public boolean setSelectedComparisonVariable(int index) {
        // Delegates to the string form so the duplicate and opposite-category checks apply.
        return setSelectedComparisonVariable((String)_comparisonBatchChoices.get(index));
    }   
    
    /** Sets the index of the selected observed category.
     * @param index an integer corresponding to the index of a selected observed category.
     */
    public void setSelectedObservedCategory(int index) {
        // Observed and forecast categories exclude each other: any non-zero observed index resets
        // the forecast index to 0 (NONE). The index itself is not range-checked.
        _obsCategoryIndex=index;
        if(_obsCategoryIndex!=0)
            _fcstCategoryIndex=0;
    }
    
    /** Sets the index of the selected forecast category.
     * @param index an integer corresponding to the index of a selected forecast category.
     */
    public void setSelectedForecastCategory(int index) {
        // Any non-zero forecast index resets the observed index to 0 (NONE). There is no range
        // check here.
        _fcstCategoryIndex=index;
        if(_fcstCategoryIndex!=0)
            _obsCategoryIndex=0;
    }
    
    /** Sets the verification group for the plot definition. 
     * @param vfyGroup the verification group define for the plot definition.
     */
    public void setVfyGroup(VerificationGroup vfyGroup) {
        // Category choices are not rebuilt here. Call populateObservedCategoryChoices and then
        // populateForecastCategoryChoices to match the new group's bounds.
        _vfyGroup=vfyGroup;
    }
    
    /** Sets the list of all available verification locations.
     * @param locations the new list of all available verification locations
     */
    public void setAllAvailableVfyLocations(List locations) {
        _allAvailableVfyLocations=locations;
    }
    
    /** Gets the plot type choices for the verification plot.
     * @return list of plot type names that are defined for the verification plot.
     */
    public List getPlotTypeChoices() {
        // Getters return the internal lists, so changes made by the caller alter this definition's
        // choices.
        return _plotTypeChoices;
    }
    /** Gets the list of X-Axis variables defined for the plot.
     * @return list of decoded X-Axis variable names
     */
    public List getXAxisChoices() {
        return _xAxisChoices;
    }
    /** Gets the batch names for the X-Axis variables defined for the plot.
     * @return list of batch-equivalent X-Axis variable names
     */
    public List getXAxisBatchChoices() {
        return _xAxisBatchChoices;
    }
    /** Gets the list of Comparison variables defined for the plot.
     * @return list of decoded comparison variable names
     */
    public List getComparisonChoices() {
        return _comparisonChoices;
    }
    /** Gets the batch names for the comparison variables defined for the plot.
     * @return list of batch-equivalent comparison variable names.
     */
    public List getComparisonBatchChoices() {
        return _comparisonBatchChoices;
    }
    /** Gets the list of selectable observed categories that are valid for the plot.
     * The strings are the decoded text equivalent for the categories.
     * @return the list of decoded text for observed categories
     */
    public List getObsCategoryChoices() {
        return _obsCategoryChoices;
    }
    /** Gets the list of observed categories that are batch equivalent to the selectable
     * list returned from getObsCategoryChoices().
     * @return the list of batch equivalent names for observed categories
     */
    public List getObsCategoryBatchChoices() {
        return _obsCategoryBatchChoices;
    }
    /** Gets the list of selectable forecast categories that are valid for the plot.
     * The strings are the decoded text equivalent of the categories
     * @return the list of forecast categories
     */
    public List getFcstCategoryChoices() {
        return _fcstCategoryChoices;
    }
    /** Gets the list of forecast categories that are batch equivalent to the selectable
     * list returned from getFcstCategoryChoices().
     * @return the list of batch-equivalent categories
     */
    public List getFcstCategoryBatchChoices() {
        return _fcstCategoryBatchChoices;
    }
    /** Gets the index for the appropriate plot type of one of the two axes.
     * @param forFirstAxis if true, then the index for the plot type for the first
     * axis is returned, otherwise the second axis plot type is returned
     * @return an index value, which if in bounds should correspond to a valid plot type
     * choice for the verification plot.
     */
    public int getPlotTypeIndex(boolean forFirstAxis) {
        if(forFirstAxis)
            return _plotTypeIndex1;
        else
            return _plotTypeIndex2;
    }
    /** Gets the index for the selected X-Axis.  If the name of the variable is needed,
     * then the list of strings returned by getXAxisChoices() can be used to get it.
     * @return the index of the X-Axis variable for the plot
     */
    public int getXAxisIndex() {
        return _xAxisIndex;
    }
    /** Gets the index for the selected comparison variable.
     * @return the index for the selected comparison variable
     */
    public int getComparisonIndex() {
        return _comparisonIndex;
    }
    
    /** Gets the index for the selected observed category.
     * @return index of the selected observed category
     */
    public int getObsCategoryIndex() {
        return _obsCategoryIndex;
    }
    
    /** Gets the index for the selected forecast category.
     * @return index of the selected forecast category
     */
    public int getFcstCategoryIndex() {
        return _fcstCategoryIndex;
    }
    
    /** Returns the category value that is needed to support the batch token used for a given 
     * selectable category index.  For the zero index, this method yields "NONE", for the 1
     * index, this method yields "ALL", and for all others, it returns a value
     * of CAT[N] where N=index-1.  This simple rule allows methods which need to recreate tokens
     * to do so without having to first lookup the name in the batch token category choices list.
     * It also makes the method more robust in case the list isn't populated. 
     * @param index the index of the selected category which is to have its value used
     * for batch. 
     * @return a string which is batch equivalent to the selected category choice
     */
    public String getCategoryBatchValue(int index) {
        // Mirrors the names built in the populate methods: index 2 gives CAT1 and index 4 gives
        // CAT3. There is no range check, so any index of 2 or more yields a name.
        if(index==DO_NOT_USE_CATEGORY) return "NONE";
        else if(index==COMBINE_ALL_CATEGORY) return "ALL";
        else return "CAT"+(index-1);
    }
    
    /** Gets the verification group used to generate this verification plot.
     * @return the verification group for the plot
     */
    public VerificationGroup getVfyGroup() {
        return _vfyGroup;
    }
    
    /** Gets the list of all available verification locations when generating the
     * plot.
     * @return a list of all available verification locations for the plot.
     */
    public List getAllAvailableVfyLocations() {
        return _allAvailableVfyLocations;
    }
}
