package ohd.hseb.rfc.espvs.bbuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.MiscTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//------------------------------------------------------------------------------
//ESPVSNWSRFSDate loads the carryover group, forecast group, segment and date data
//generated from the fs5files.
public class ESPVSNWSRFSDate 
{
    /**
     * The static fields are shared by every instance; setupPath fills the paths and loadXMLData
     * fills document, so the other methods assume both have run.
     */
    private final static String CLASSNAME = "ESPVSNWSRFSDate: ";
    private final static String PROGRAMFILE = "espvs_nwsrfs";
    private final static String XMLDATAFILENAME = "espvs_nwsrfs_data.xml";
    private static String ens_rls_dir="";
    private static String ofs_input_dir="";
    private static String xmlDataPath="";
    private static Document document;
    private String _CGroup;
    private String _FGroup;
    private String _CODate;
    private String _LocalTZ;
    
    //----------------------------------------------------------------------
    /**
     * This method sets up the paths to the espvs_nwsrfs program and its xml data file
     */   
    public boolean setupPath() 
    {        
    	// There is no fallback for ens_rls; without it the program path cannot be built.
    	ens_rls_dir = MiscTools.getAppsDefaults("ens_rls");
    	if (ens_rls_dir == null) {
    		System.out.println(CLASSNAME+"Apps-defaults token \"ens_rls\" not found.");
    		System.out.println(CLASSNAME+"Token ens_rls is required to run "+
    		                   PROGRAMFILE+" program.");
    		return false;
    	}    	
    	
    	// When ofs_input is unset, the path is built from ofs_dir and ofs_level. For example, "/a"
    	// and "X" give "/a/inputX", since no separator goes before the level.
    	ofs_input_dir = MiscTools.getAppsDefaults("ofs_input");
    	if (ofs_input_dir == null) {
    		String ofs_dir;
    		String ofs_level;
    		System.out.println(CLASSNAME+"Apps-defaults token \"ofs_input_dir\" not found.");
    		System.out.println(CLASSNAME+"Using token ofs_dir and ofs_level instead");
    	
    	    ofs_dir = MiscTools.getAppsDefaults("ofs_dir");
    		if (ofs_dir == null) {
    			System.out.println(CLASSNAME+"Apps-defaults token \"ofs_dir\" not found.");    		
    		    return false;
    		}
    	
    	    ofs_level = MiscTools.getAppsDefaults("ofs_level");
    	    if (ofs_level == null) {
    	    	System.out.println(CLASSNAME+"Apps-defaults token \"ofs_level\" not found.");
    	    	return false;
    	    }
    	
    	    //build token as path ofs/input
    	    ofs_input_dir = ofs_dir + "/input"+ofs_level;
    	}
    	
    	//make absolute path name
    	xmlDataPath = ofs_input_dir + "/fcst/"+XMLDATAFILENAME;
    	
        return true;
    }
    
    public boolean generateXMLData() 
    {
        //Check that the program exists
        String espvs_nwsrfs_program;
        
        espvs_nwsrfs_program = ens_rls_dir + "/"+PROGRAMFILE;
        
        File progFile = new File(espvs_nwsrfs_program);
        
        // A missing program ends the whole JVM here instead of returning false to loadData.
        if (! progFile.isFile() ) {
        	System.out.println(CLASSNAME+"Could not find "+PROGRAMFILE+" program: ");
        	System.out.println(CLASSNAME+espvs_nwsrfs_program);
            System.exit(1);
        }
        
        // exec(String) splits the command on whitespace, so neither path may contain spaces.
        String exestr = espvs_nwsrfs_program + " " + xmlDataPath;

        Runtime commandprompt = Runtime.getRuntime();

        //invoke the espvs_nwsrfs program
        try {
        	// Only stdout is echoed. The loop runs until the process closes stdout, and the exit
        	// code is never read.
        	Process therun = commandprompt.exec(exestr);
        	InputStream instream = therun.getInputStream();
        	InputStreamReader reader = new InputStreamReader(instream);
            BufferedReader stdout = new BufferedReader(reader);
    		
            String currentline;
            boolean corefree = false;
            try {
    	    	currentline = stdout.readLine();
    	    	
    	    	while (currentline != null) {
    		        System.out.println(currentline);
    		        // Success is judged only by the marker text appearing somewhere in a line of
    		        // output.
    		        if (currentline.indexOf("DONE GENERATING ESPVS OUTPUT FILE!")
    		        		>= 0) {
        	    		if (currentline.indexOf("DONE GENERATING ESPVS OUTPUT FILE!") < currentline.length())					{
        	    			corefree = true;
        	    		}    			
    		        }
    	    	    currentline = stdout.readLine();
    		    }
    	    } catch (IOException ioe) {
        	    System.out.println(CLASSNAME+"STDOUT printing ended due to IOException.");
        	    System.out.println(CLASSNAME+"Check espadp log file to see if this is expected.");
        	    return false;
            }           
            
            // Without the marker, the user sees a dialog and the JVM exits, so loadData never gets
            // false for this case.
            if (! corefree) {
        	    String errormessage = "The string \"DONE GENERATING ESPVS OUTPUT FILE!\"" +
        	    " was never printed.\n" +
        	    "This may mean the data generated by "+PROGRAMFILE+
        	    " resulted in an error.  You may\n"+
        	    "want to verify the fs5files and token values.";
        	    JOptionPane.showMessageDialog(null, errormessage, CLASSNAME +
        	    " : ERROR", JOptionPane.ERROR_MESSAGE);
        	    
        	    System.exit(1);
            }
            
            return true;
    	} catch(IOException e) {
    	    System.out.println(CLASSNAME);
    	    System.out.println(CLASSNAME);
    	    System.out.println(CLASSNAME+
    		"=============================================================");
    	    System.out.println(CLASSNAME+"    Run Unsuccessful");
    	    System.out.println(CLASSNAME+
    		"=============================================================");
        	JOptionPane.showMessageDialog(null, "IOException occured during run.  " + 
        			"Run was unsuccessful.", CLASSNAME + " : ERROR",
        			JOptionPane.ERROR_MESSAGE);
    	    return false;
    	}
    }
    
    public boolean loadXMLData()
    {
    	//get a factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	// External entities are turned off before the program output is parsed. A parser that
    	// rejects these features throws ParserConfigurationException, which fails the load.
    	try {
    		// do not resolve external entities
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      	    // use the factory to get a parser for DocumentBuilder
            DocumentBuilder builder = factory.newDocumentBuilder();
            // use the parser to parse the xml data file and return
            // a domain object representation for the document
            File xmlFile = new File(xmlDataPath);
        	// This replaces the shared document, so every instance now reads the new data.
        	document= builder.parse(xmlFile);
            //make sure document is normalized
        	document.getDocumentElement().normalize();
            
            //delete the file
	        if (!xmlFile.delete()) {
	        	System.out.println(CLASSNAME+"Cannot delete the xml data file: "+
	        			xmlDataPath);
	        	return false;
	        }
	        
      	// catch the exceptions from the factory and parser
	    } catch(SAXException sxe) {
      		// Error generated during parsing)
				Exception  x = sxe;
				// A wrapped cause is printed in place of the SAXException when there is one.
				if (sxe.getException() != null)
					x = sxe.getException();
					x.printStackTrace();
					return false;
		} catch (ParserConfigurationException pce) {
      		// Parser with specified options can't be built
      		pce.printStackTrace();
			return false;
		} catch (IOException ioe) {
      		// I/O error
      		ioe.printStackTrace();
			return false;
        }
    	return true;
    }

    //----------------------------------------------------------------------
    /**
     * This method loads all the data from program 
     */
    public boolean loadData() 
    {
    	//setup the program path
    	if (! setupPath()) {
    		return false;
    	}
    	
    	//generate xml data
    	if (! generateXMLData()) {
    		return false;
    	}
    	
    	//load the xml data into memory
    	if (! loadXMLData()) {
    		return false;
    	}
    	
    	if (! initialise()) {
    		return false;
    	}
      	
    	return true;
    }

    //----------
    // initialise initialises the data from the document xml object.
    //----------
    public boolean initialise()
    {
		String value = "";
		NodeList list;
		Element element;
		Vector vector = new Vector();
		Element tempElement;
		Node timezone;

		// The current carryover group becomes the smallest cid in case-sensitive String order. For
		// example, "B2" and "A1" give "A1".
		list = document.getElementsByTagName("CGROUP");
        if (list.getLength() == 0) {
			String errormessage = "There is no carryover group data!\n"
			+"Please check your fs5files.";
			JOptionPane.showMessageDialog(null,errormessage,
					CLASSNAME+" : ERROR",JOptionPane.ERROR_MESSAGE);					
			return false;
        }
		for (int i=0;i<list.getLength();i++) {
			element = (Element) list.item(i);
			value = element.getAttribute("cid");
			vector.add(value);
		}
		//sort the vector
		java.util.Collections.sort(vector);
		setCGroup(vector.elementAt(0).toString());
		
		//Find the element of the current CGROUP
        int i;
		// The lookup ignores case, while the sort above does not.
		for (i=0;i<list.getLength();i++) {
			element = (Element) list.item(i);
			value = element.getAttribute("cid");
			if (value.equalsIgnoreCase(_CGroup)) {
				break;
			}
		}
		if (i == list.getLength()) {
			String errormessage ="There is an internal error trying to find element for carryover group "+_CGroup+"!";
			JOptionPane.showMessageDialog(null,errormessage,
					CLASSNAME+" : ERROR",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		tempElement = (Element) list.item(i);
		
		list = tempElement.getElementsByTagName("FGROUP");
        if (list.getLength() == 0) {
			String errormessage = "There is no forecast group data for carryover group "
			+_CGroup+"!\n"+"Please check your fs5files.";
			JOptionPane.showMessageDialog(null,errormessage,
					CLASSNAME+" : ERROR",JOptionPane.ERROR_MESSAGE);					
			return false;
        }

		// Forecast group ids are sorted, then "All" goes in at index 0. Index 1 is the smallest
		// real fid and exists because the list is non-empty.
		value = "";
		//the forecast group ids are collected apart from the carryover group ids
		vector.clear();
		//Collect the forecast group ids
		for (i=0;i<list.getLength();i++) {
			element = (Element) list.item(i);
			value = element.getAttribute("fid");
			vector.add(value);
		}
		//sort the vector
		java.util.Collections.sort(vector);
		//Add "All" to the first item
		vector.insertElementAt("All",0);
		setFGroup(vector.elementAt(1).toString());
		
		//Get the local time zone
		value = "";
		list = document.getElementsByTagName("LOCALTZ");
		timezone = list.item(0);
		
	    if (timezone != null && timezone.getFirstChild() != null) {
            value = timezone.getFirstChild().getNodeValue().trim();
			if (value == null) {
				value = "";
				return false;
			}
	    }
        _LocalTZ = value; 
		return true;
	}
    
    //----------
    //getElementForCGroupWithThisCID gets the element for the CGROUP that has the current carryover group id.
    // The calling method should usually cache the elements, especially if there are more than
    // a couple of calls.
    //----------
    public Element getElementForCGroupWithThisCID(String cid)
    {
		// The match is made against the current _CGroup. Callers pass _CGroup, and null means no
		// group matched.
		NodeList list;
		Element element, tempElement;
		
		list = document.getElementsByTagName("CGROUP");
        if (list.getLength() == 0)
			return null;
        
        int i;
		for (i=0;i<list.getLength();i++) {
			element = (Element) list.item(i);
			if (element.getAttribute("cid").equalsIgnoreCase(_CGroup)) {
				break;
			}
		}
		if (i == list.getLength()) {
			return null;
		}
		
		tempElement = (Element) list.item(i);
		
		return tempElement;
    }
    
    //----------
    //getElementForFGroupInCGroup
    //----------
    public Element getElementForFGroupInCGroup(String fid)
    {
		// The fid match ignores case. "All" finds nothing unless an FGROUP really has that id.
		NodeList list;
		Element cgroupElement;
		
		cgroupElement = getElementForCGroupWithThisCID(_CGroup);
		if (cgroupElement == null) {
			return null;
		}
		
		list = cgroupElement.getElementsByTagName("FGROUP");
        if (list.getLength() == 0)
			return null;
        
        int i;
		for (i=0;i< list.getLength(); i++) {
			if (((Element)list.item(i)).getAttribute("fid").equalsIgnoreCase(fid)) {
				return (Element)list.item(i);
			}
		}
			
		return null; 
    }
    
    //----------
    // getCGroup returns a vector of strings that contain the carryover group ids.
    //----------
    public Vector getCGroup() 
    {
	    // This also resets the current carryover group to the smallest id, which overrides any
	    // earlier setCGroup. With no CGROUP elements, elementAt(0) throws
	    // ArrayIndexOutOfBoundsException.
	    String value = "";
	    NodeList list;
	    Element element;
	    Vector vector = new Vector();
 
		list = document.getElementsByTagName("CGROUP");
    	for (int i=0;i<list.getLength();i++) {
			element = (Element) list.item(i);
			value = element.getAttribute("cid");
			vector.add(value);
	    }
 		
	    //sort the vector
	    java.util.Collections.sort(vector);
	    setCGroup(vector.elementAt(0).toString());
	    
	    return vector;
    }
    
    public String[] getCGroupArray() {
    	Vector vector = getCGroup();
    	String group[] = new String[vector.size()];
    	
    	for(int i = 0; i < vector.size(); i++) {
    		group[i] = vector.elementAt(i).toString();
    	}
    	
    	return group;
    }
    
    //----------
    // getFGroup gets a vector of strings that contain the forecast group ids that
    // are within the current carryover group.
    //----------
    public Vector getFGroup() 
    {
	    // This returns an empty vector, without "All", when the current group is not found. The
	    // current forecast group resets to the first real fid. A group with no FGROUP leaves only
	    // "All", and the current forecast group is kept.
	    String value = "";
	    Element tempElement;
	    NodeList list;
	    Element element;
	    Vector vector = new Vector();
		tempElement = getElementForCGroupWithThisCID(_CGroup);
        //If tempElement is null, then there was no CGROUP with this CGROUP ID.
		if (tempElement == null) {
			return vector;
		}
 		
		list = tempElement.getElementsByTagName("FGROUP");
		for (int i=0;i<list.getLength();i++) {
			element = (Element) list.item(i);
			value = element.getAttribute("fid");
			vector.add(value);
		}

		//sort the vector
		java.util.Collections.sort(vector);
		vector.insertElementAt("All",0);
		if (vector.size() > 1) {
			setFGroup(vector.elementAt(1).toString());
		}
		
	    return vector;
    }
    
    public String[] getFGroupArray() {
    	Vector vector = getFGroup();
    	String group[] = new String[vector.size()];
    	
    	for(int i = 0; i < vector.size(); i++) {
    		group[i] = vector.elementAt(i).toString();
    	}
    	
    	return group;
    }
    
    //----------
    // getSegments gets a vector of strings containing the Segments within the
    // current fgroup.
    //----------
    public Vector getSegments()
    {
		// Segments keep document order and are not sorted. The list starts with "NONE" when empty
		// and with "All" otherwise, so it always has at least one entry.
		Element fgroupElement;
		Vector vector = new Vector();
		NodeList list;
		Node sNode;
		String value = "";

		fgroupElement = getElementForFGroupInCGroup(_FGroup);
        //If fgroupElement is null, then there was no FGROUP with this FGROUP ID.
		if (fgroupElement == null) {
			return vector;
		}
		list = fgroupElement.getElementsByTagName("SEGMENT");
		for (int i=0;i<list.getLength();i++) {
			sNode = list.item(i);
			sNode.getChildNodes();
			vector.add(list.item(i).getFirstChild().getNodeValue());
		}
        if (vector.size() == 0)
			vector.insertElementAt("NONE",0);
		else
		    vector.insertElementAt("All",0);

		return vector;
	}

    public String[] getSegmentsArray() 
    {
    	Vector vector = getSegments();
    	String group[] = new String[vector.size()];
    	
    	for(int i = 0; i < vector.size(); i++) {
    		group[i] = vector.elementAt(i).toString();
    	}
    	
    	return group;
    }

    //----------
    // getCODates gets a vector of strings containing the CO dates within the
    // current CGROUP.
    //----------
    public Vector getCODates()
    {
		// Only the first CODATELIST under the group is read. CCYY-MM-DD strings sort in date
		// order, so the earliest date becomes current. A missing or empty CODATE list gives
		// an empty vector.
		Element codate,cgroupElement;
		Vector vector = new Vector();
		NodeList codatelist,list;
		String value = "";

		cgroupElement = getElementForCGroupWithThisCID(_CGroup);
        //If cgroupElement is null, then there was no CGROUP with this CGROUP ID.
		if (cgroupElement == null) {
			return vector;
		}
		
		codatelist = cgroupElement.getElementsByTagName("CODATELIST");
		codate = (Element) codatelist.item(0);
		if (codate == null) {
			return vector;
		}
		
		list = codate.getElementsByTagName("CODATE");
		for (int i=0;i<list.getLength();i++) {
			vector.add(list.item(i).getFirstChild().getNodeValue());
		}
        //sort the vector
		java.util.Collections.sort(vector);
		if (vector.size() == 0) {
			return vector;
		}
		setCODate(vector.elementAt(0).toString());
		return vector;
    }
    
    public String[] getCODateArray() {
    	Vector vector = getCODates();
    	
    	// "NONE" is used when getCODates finds no carryover group or no carryover dates.
    	if( vector.size() == 0 ) vector.insertElementAt("NONE",0);
    	
    	String group[] = new String[vector.size()];
    	
    	for(int i = 0; i < vector.size(); i++) {
    		group[i] = vector.elementAt(i).toString();
    	}
    	
    	return group;
    }
    
    //----------
    // getSaveCODate gets the current carryover date for the current carryoverdate group and forecast group.
    //----------
    public Calendar getSaveCODate()
    {
		// When the string cannot be parsed, a dialog is shown and the current date and time stand
		// in, so callers never get null.
		Calendar date = HCalendar.convertStringToCalendar(_CODate, "CCYY-MM-DD"); 
		if (date == null) {
			String errormessage = "INTERNAL error convert string " + _CODate + " to a  Calendar!";
			JOptionPane.showMessageDialog(null, errormessage, CLASSNAME + " : ERROR",
					JOptionPane.ERROR_MESSAGE);
			date = Calendar.getInstance();
		} 	 	 
		return date;
    }

    
    //----------
    // getHindStartDate gets the save CO date (the current date if it cannot be converted).
    //----------
    public Calendar getHindStartDate()
    {
    	Calendar startDate = getSaveCODate();
		return startDate;
    }
    
    //----------
    // getHindEndDate gets 1 month after the save CO date.
    //----------
    public Calendar getHindEndDate()
    {
		// Calendar clamps the day when adding a month, so the 31st of January plus one month gives
		// the last day of February.
		Calendar endDate = getSaveCODate();
		endDate.add(Calendar.MONTH,1);
		return endDate;
    }

//----------
//setCGroup sets the current CGROUP.
//----------
public void setCGroup (String CGroup) {
    _CGroup = CGroup;
}

//----------
//setFGROUP sets the current FGROUP.
//----------
public void setFGroup (String FGroup) {
    _FGroup = FGroup;
}

//----------
//setCODate
//----------
public void setCODate (String CODate) {
	_CODate = CODate;
}

//----------
//setTimeZone
//----------
public void setTimeZone(String timezone) {
    _LocalTZ = timezone;
}

//----------
//getTimeZone
//----------
public String getTimeZone() {
    return _LocalTZ;
}

//----------
//StringSplit is a private method that splits a string using the supplied delimeter.
//this is mostly used when the fs5files line has multiple instances of data, such
//as how many segments there are in the current CGROUP/FGROUP.
//----------
private Vector stringSplit(String value, char separator) 
{
	// An empty string gives null, not an empty vector. Pieces after the first are trimmed but the
	// first is not, so "A ,B" with ',' gives "A " and "B".
	Vector parts = new Vector();
    if (value.length() == 0) {
		System.out.println("String with zero length: "+value);
		return null;
	}
			
	int i;
	int indx = value.indexOf(separator);
	for (i=0;(indx != -1);i++) {
		parts.add(value.substring(0,indx));
		value = value.substring(indx+1).trim();
		indx = value.indexOf(separator);
	}
	parts.add(value);
	return parts;
   }
    
    
}
