/*
 * Supplies tooltips for a product list in a JListPanel by building an HTML summary of the chart
 * under the mouse. The hovered index selects a list item, which serves as the key into a map of
 * chart identifiers to products. The tooltip text comes from that product's plot info: location,
 * statistics, axis and comparison variables, and any category restriction on pairs.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.util.listpanels.JListPanel;
import ohd.hseb.rfc.util.listpanels.JListPanelCellRenderer;

/**
 * Extended to enable tooltips for the graphics list.
 */
public class ProductListCellRenderer extends JListPanelCellRenderer
{

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are the list items, read as chart identifiers; values are VerificationProduct objects.
	 */
	private HashMap _chartIdentifierToProductMap;
	
	
	public ProductListCellRenderer(JListPanel panelBeingRendered,
			List listItemsHighlighted, String listItemBGColorSysTokenID,
			String highlightedItemBGColorSysTokenID, HashMap chartIdentifierToProductMap)
	{
		super(panelBeingRendered, listItemsHighlighted, listItemBGColorSysTokenID, highlightedItemBGColorSysTokenID);
		_chartIdentifierToProductMap = chartIdentifierToProductMap;
	}
	
	

	@Override
	public String getToolTipText(MouseEvent evt)
	{
		// A negative index, or an item with no mapped product, yields an empty string rather than
		// null.
		int index = getPanelBeingRendered().getIndexOfItemMouseIsOver();
		if (index < 0)
		{
			return "";
		}
		String chartID = (String) getPanelBeingRendered().getListData().get(index);
		VerificationProduct prod = (VerificationProduct) _chartIdentifierToProductMap.get(chartID);
		if (prod == null)
		{
			return "";
		}
		
		// Requires the product's chart drawer to be an IVPStatChartDrawer; any other drawer fails
		// the cast.
		VerificationPlotInfo plotInfo = ((IVPStatChartDrawer) prod.getChartMgr().getChartDrawer()).getPlotInfo();
		
		String toolTipStr = "<html>";

		// Prefers one location-plus-SHEF entry. Failing that, it uses one location ID, and
		// otherwise it reports that there are several locations.
		List checkList = plotInfo.getVfyGroup().getUniqueLidsAndSHEFs();
		if (checkList.size() == 1)
		{
			toolTipStr += "Location: " + checkList.get(0);
		}
		else
		{
			checkList = plotInfo.getVfyGroup().getUniqueLids();
			if (checkList.size() == 1)
			{
				toolTipStr += "Location LID: " + checkList.get(0);
			}
			else toolTipStr += "Locations: More than one.";
		}
		
		
		toolTipStr += "<br>Primary Stats: " + plotInfo.getStatInfo(true).getSelectedIdentifiersAsString();
		if (plotInfo.areStatisticsChosenForDisplay(false))
		{
			toolTipStr += "<br>Secondary Stats: " + plotInfo.getStatInfo(false).getSelectedIdentifiersAsString();
		}

		toolTipStr += "<br>X-axis Var: " + (String) plotInfo.getXAxisChoices().get(plotInfo.getXAxisIndex());
		if (plotInfo.isAComparisonVariableSpecified())
		{
			toolTipStr += "<br>Comp Var: " + (String) plotInfo.getComparisonChoices().get(plotInfo.getComparisonIndex());
		}
		
		// No restriction line is added for the index pairs forecast 0 with observed 1, or forecast
		// 1 with observed 0.
		if (plotInfo.getFcstCategoryIndex() != 0 || plotInfo.getObsCategoryIndex() != 1)
		{
			if (!(plotInfo.getFcstCategoryIndex() == 1 && plotInfo.getObsCategoryIndex() == 0))
			{

				// Handle one-category cases.
				if (plotInfo.getFcstCategoryIndex() == 0)
				{
					toolTipStr += "<br>Pairs restricted to those with forecast value in " + plotInfo.getObsCategoryChoices().get(plotInfo.getObsCategoryIndex());
				}
				else
				{
					toolTipStr += "<br>Pairs restricted to those with observed value in " + plotInfo.getFcstCategoryChoices().get(plotInfo.getFcstCategoryIndex());
				}
			}
		}
		
		toolTipStr += "</html>";
		
		return toolTipStr;
	}
	
	
}
