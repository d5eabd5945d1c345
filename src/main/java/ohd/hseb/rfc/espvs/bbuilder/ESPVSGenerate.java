/*
 * Turns the verification settings entered in a Swing batch-builder window into ESP control input
 * files, then runs an external generation script on them. createMenuBar builds the menus and calls
 * initializeCommands, which installs a single segment-information panel; the entries made there
 * become the command list. runBatchFile looks up named tokens in that list and validates them. It
 * builds one carryover control text and a shared time-series tail, writes co_generate plus one
 * ts_generate_<year> file per historical water year under the forecast input directory, and
 * launches espvs_generate.sh while scanning its error stream for numeric codes. main loads
 * optional system settings, sets the help text and window height, and shows the window.
 */
package ohd.hseb.rfc.espvs.bbuilder;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.espadp.bbuilder.ESPADPBatchBuilder;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.AboutWindowGenerator;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * Subclass of BatchBuilderMgr that supplies its own menus and command panel, and replaces batch
 * running with file generation followed by a script call.
 */
public class ESPVSGenerate extends BatchBuilderMgr
{
   private static final long serialVersionUID = 1L;
   /**
    * Prefix for every console message and dialog title written by this class.
    */
   final static String  CLASSNAME = "ESPVSGenerate";
   final static String  STDOUT_KEY_STRING = "Output File:";
   /**
    * Settings file name that main looks up under the ens_dir/app-defaults directory.
    */
   final static String  ESPADPBB_SYSTEM_SETTINGS  = "BB_SYSTEM_FILE.txt";
   /**
    * Copied into ESPADPBatchBuilder.DEFAULT_HEIGHT by main before the window object is created.
    */
   static int      THIS_DEFAULT_HEIGHT = 650;
   /**
    * The only command panel; assigned by initializeCommands.
    */
   SegmentInfoPanel  _segmentpanel;

   ESPVSGenerate() {
      super("ESP Verification System ob8.2+ 10/05/07", true, "ens_input", "espvs");
   }

   /*
    * Creates the command panels.
    */

   @Override
   public void initializeCommands()
   {
      // A fresh vector replaces any earlier panel list, so after this call the segment panel is
      // the sole entry.
      _commandsmenupanels = new Vector<>();

      _segmentpanel = new SegmentInfoPanel();
      _commandsmenupanels.addElement(_segmentpanel);

   }

   /**
    * Writes the buffer's whole text to the file's path, replacing earlier contents, and reports
    * success as a boolean. A directory path, or any IOException on open or write, prints a message
    * and returns false. The buffer itself is not cleared here, so callers empty it before reusing
    * it.
    */
   boolean outputData(File file,StringBuffer buffer) {
     String       filename=file.getPath();
     File         thefile=new File(filename);
     BufferedWriter localfile;

     // Checked first so that a directory gets its own message instead of a generic open failure.
     if (thefile.isDirectory()) {
       System.out.println(CLASSNAME + ": File \"" + filename + "\" is a directory.");
       return false;
     }
     try {
       FileWriter  thefile2 = new FileWriter(filename);
       localfile = new BufferedWriter(thefile2);
     }
     catch (IOException e1) {
       System.out.println(CLASSNAME + ": Failed to open requested file: " + filename);
       return false;
     }
     try {
       String temp=buffer.toString();
       localfile.write(temp,0,temp.length());
       // The flush is what pushes the buffered text out to the file; the writer is not closed
       // here.
       localfile.flush();
     }
     catch (IOException e) {
       System.out.println(CLASSNAME + ": Failed in writing file information.");
       return false;
     }
     return true;
   }

   @Override
   public void createMenuBar()
   {
      _savecommands       = HSwingFactory.createJMenuItem("Save"          ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK));
      _savecommandsas     = HSwingFactory.createJMenuItem("Save As"       ,_menufont,this,null);
      _loadcommands       = HSwingFactory.createJMenuItem("Open"          ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_MASK));
      _newcommands        = HSwingFactory.createJMenuItem("New"           ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_MASK));
      _runbatchfile       = HSwingFactory.createJMenuItem("Run Batch"     ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_R,KeyEvent.CTRL_MASK));
      _exit               = HSwingFactory.createJMenuItem("Exit"          ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_Q,KeyEvent.CTRL_MASK));

      _actionmenu         = new JMenu("File");
      _actionmenu.setFont(_menufont);
      _actionmenu.add(_newcommands);
      _actionmenu.add(_loadcommands);
      _actionmenu.addSeparator();
      _actionmenu.add(_savecommands);
      _actionmenu.add(_savecommandsas);
      _actionmenu.addSeparator();
      // Run Batch is added only when _runbatchflag is true; the separators on either side are
      // added either way.
      if (_runbatchflag)
      _actionmenu.add(_runbatchfile);
      _actionmenu.addSeparator();
      _actionmenu.add(_exit);

      _selectall          = HSwingFactory.createJMenuItem("Select All"    ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.CTRL_MASK));
      _unselectall        = HSwingFactory.createJMenuItem("Unselect All"   ,_menufont,this,null);
      _deletecommands     = HSwingFactory.createJMenuItem("Delete"         ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
      _deleteallcommands  = HSwingFactory.createJMenuItem("Delete ALL"    ,_menufont,this,null);
      _editcommand        = HSwingFactory.createJMenuItem("Edit"          ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_MASK));
      _copycommands       = HSwingFactory.createJMenuItem("Copy"          ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK));
      _cutcommands        = HSwingFactory.createJMenuItem("Cut"           ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK));
      _pastecommands      = HSwingFactory.createJMenuItem("Paste"         ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK));
      _undoactions        = HSwingFactory.createJMenuItem("Undo"          ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_Z,KeyEvent.CTRL_MASK));
      _redoactions        = HSwingFactory.createJMenuItem("Redo"          ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_Y,KeyEvent.CTRL_MASK));

      _editmenu           = new JMenu("Edit");
      _editmenu.setFont(_menufont);
      _editmenu.add(_undoactions);
      _editmenu.add(_redoactions);
      _editmenu.addSeparator();
      _editmenu.add(_editcommand);
      _editmenu.addSeparator();
      _editmenu.add(_deletecommands);
      _editmenu.add(_deleteallcommands);
      _editmenu.add(_copycommands);
      _editmenu.add(_cutcommands);
      _editmenu.add(_pastecommands);
      _editmenu.addSeparator();
      _editmenu.add(_selectall);
      _editmenu.add(_unselectall);
      _editmenu.addSeparator();
      // Undo and Redo start disabled.
      _undoactions.setEnabled(false);
      _redoactions.setEnabled(false);

      _insertcommands      = HSwingFactory.createJMenuItem("Insert Commands"     ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_I,KeyEvent.CTRL_MASK));
      _appendcommands      = HSwingFactory.createJMenuItem("Append Commands"     ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK));
      // Ctrl+0 through Ctrl+4 map, in order, to blank line, comment, user/date, comment out and
      // uncomment.
      _insertblankline     = HSwingFactory.createJMenuItem("Insert Blank Line"   ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_0,KeyEvent.CTRL_MASK));
      _insertcomment       = HSwingFactory.createJMenuItem("Insert Comment"      ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_1,KeyEvent.CTRL_MASK));
      _insertuserdate      = HSwingFactory.createJMenuItem("Insert User/Date"    ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_2,KeyEvent.CTRL_MASK));
      _commentcommands     = HSwingFactory.createJMenuItem("Comment Out Command"  ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_3,KeyEvent.CTRL_MASK));
      _uncommentcommands   = HSwingFactory.createJMenuItem("Uncomment Command"   ,_menufont,this,KeyStroke.getKeyStroke(KeyEvent.VK_4,KeyEvent.CTRL_MASK));
      _runwizard           = HSwingFactory.createJMenuItem("Run Wizard"          ,_menufont,this,null);

      _commandsmenu        = new JMenu("Commands");
      _commandsmenu.setFont(_menufont);
      _commandsmenu.add(_insertcommands);
      _commandsmenu.add(_appendcommands);
      _commandsmenu.addSeparator();
      _commandsmenu.add(_insertblankline);
      _commandsmenu.add(_insertcomment);
      _commandsmenu.add(_insertuserdate);
      _commandsmenu.addSeparator();
      _commandsmenu.add(_commentcommands);
      _commandsmenu.add(_uncommentcommands);
      // Run Wizard and its separator appear only when a batch wizard object exists.
      if (_batchwizard != null)
      {
         _commandsmenu.addSeparator();         
         _commandsmenu.add(_runwizard);
      }
      
      // Panels are created here, during menu building, so they exist before the menu bar is
      // attached to the frame.
      initializeCommands();

      _menubar = new JMenuBar();
      _menubar.add(_actionmenu);
      _menubar.add(_editmenu);
      _menubar.add(_commandsmenu);
      _menubar.add(AboutWindowGenerator.buildHelpMenu(_menufont));

      setJMenuBar(_menubar);
   }

   /**
    * Validates the command list and generates files from it. Every path, success included, returns
    * null, so the result carries no status; outcomes are reported through dialogs and console
    * lines. Each token lookup scans the whole list, compares names without regard to case, and
    * keeps the last match. All input checks run before anything is written. The script-directory,
    * saved-file and script-existence checks come after the files are already on disk.
    */
   @Override
   public Vector runBatchFile()
   {

      CommandList    commands = _commandlistmgr.getCommands();
      // An empty list stops the run at once with an error dialog.
      if (commands.isEmpty())
      {
         JOptionPane.showMessageDialog(null, "TH data for generate file is empty!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      
      String text = new String("");
      StringBuffer   coBuffer = new StringBuffer();
      StringBuffer   tsBuffer = new StringBuffer();
      StringBuffer   tsCommonPart = new StringBuffer();

      // coBuffer collects the carryover control text; its STARTESP line carries the carryover
      // date.
      coBuffer.append("@SETOPT\n");
      coBuffer.append("STARTESP ");

      String tsCODate = new String();
      
// Get the Carry Over Date.
      for (int i=0; i<commands.size(); i++)
      {
         // Later matches overwrite earlier ones, so if the token appears twice the last value
         // wins.
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("CurrentCarryoverDate"))
         text = commands.getCommandValue(i);
      }

      if (text.length()==0)
      {
         JOptionPane.showMessageDialog(null, "The carryover date must be available!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      // The carryover date must be year-month-day with '-' separators. Parts [Y, 03, 15] give
      // "0315/Y/"; any other part count shows an error and stops the run.
      Vector  tokens = stringSplit(text,'-');
      String  tmp;
      if (tokens.size()==3)
      {
         tmp = tokens.elementAt(1).toString() + tokens.elementAt(2).toString();
         tmp = tokens.elementAt(1).toString() + tokens.elementAt(2).toString() +
               "/" + tokens.elementAt(0).toString() + "/";
         // The STARTESP line ends here. WINDOWS(1) repeats the same date and leaves a trailing
         // space, because the window's end date is appended further down.
         coBuffer.append(tmp).append('\n');
         coBuffer.append("WINDOWS(1) ").append(tmp).append(" ");
         tsCODate = tokens.elementAt(1).toString() + tokens.elementAt(2).toString();
      }
      else
      {
         JOptionPane.showMessageDialog(null,"Invalid carryover date!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      
      // First script argument: the month abbreviation plus the raw day token, so month "03" and
      // day "15" give "Mar15". The month must parse to a value from 1 to 12 for
      // MonthAbbreviation's array lookup.
      String co_gen_date = MonthAbbreviation(Integer.parseInt(tokens.elementAt(1).toString())) +
                           tokens.elementAt(2).toString();
      
      // Reset so that a missing SaveCODate token is seen as empty rather than keeping the
      // carryover date.
      text = "";

      for (int i=0; i<commands.size(); i++)
      {
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("SaveCODate"))
         text = commands.getCommandValue(i);
      }

      if (text.length()==0)
      {
         JOptionPane.showMessageDialog(null, "The save carryover on date must be available!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }

// get time zone from Save Carry Over On Date:
      String timeZone = text.substring(text.indexOf(':') + 1);
      // SaveCODate is expected as date:zone. Everything after the first ':' becomes the GENTRACE
      // zone and everything before it the date. A value without ':' makes indexOf return -1, and
      // substring(0,-1) then throws.
      text = text.substring(0,text.indexOf(':'));

      tokens = stringSplit(text,'-');
      String tmpDate = new String();
      String tsSaveDate = new String();
      int tmpSaveYear;
      // Same three-part check as for the carryover date, with the same dialog text.
      if (tokens.size()==3)
      {
         tmpDate = tokens.elementAt(1).toString() + tokens.elementAt(2).toString();
         tmpSaveYear = Integer.parseInt(tokens.elementAt(0).toString());
         // tmpDate is month-day/year/ for NUMCOSAV, e.g. "0315/Y/". text is rebuilt as
         // year-month-day for the Calendar parse; the year is reparsed as an int, so leading zeros
         // drop.
         tmpDate = tokens.elementAt(1).toString() + tokens.elementAt(2).toString() + "/" +
                   tmpSaveYear + "/";
         text = tmpSaveYear + "-" + tokens.elementAt(1).toString() + '-' +
                tokens.elementAt(2).toString();
         
         // tsSaveDate holds month and day only, such as "0315". It starts every yearly time-series
         // window and is compared numerically with the hindcast end.
         tsSaveDate = tokens.elementAt(1).toString() + tokens.elementAt(2).toString();
      }
      else
      {
         JOptionPane.showMessageDialog(null,"Invalid carryover date!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }

      // A null result means the text did not fit the CCYY-MM-DD pattern, which ends the run with
      // an internal error dialog.
      Calendar date = HCalendar.convertStringToCalendar(text,"CCYY-MM-DD");
      if (date == null)
      {
         JOptionPane.showMessageDialog(null,"INTERNAL error convert string " + text + " to a  Calendar!",
                                    CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      int tmpDay = date.get(Calendar.DAY_OF_MONTH);      
      // Second script argument: month abbreviation plus the two-digit day from the parsed
      // Calendar. Calendar.MONTH is zero-based, hence the +1, so month index 2 with day 5 gives
      // "Mar05".
      String ts_gen_date = MonthAbbreviation(date.get(Calendar.MONTH)+1) +
            formatDate(tmpDay);

// add two days to the save carryover date
      date.add(Calendar.DAY_OF_MONTH, 2);
      // Calendar.add rolls across month and year ends. A save date of month 12, day 31, year Y
      // becomes 01, 02, Y+1, so the end written below is "0102/Y+1/".
      int mon = date.get(Calendar.MONTH) + 1;
      int day = date.get(Calendar.DAY_OF_MONTH);
      int year = date.get(Calendar.YEAR);
      text = formatDate(mon) + formatDate(day) + "/" + year + "/";
      // This closes the WINDOWS(1) line begun with the carryover date, so the window runs from the
      // carryover date to two days after the save date.
      coBuffer.append(text).append('\n');

      coBuffer.append("NUMCOSAV(1) ");
      coBuffer.append(tmpDate);
      coBuffer.append('\n');
      coBuffer.append("PERMWRIT(1)\n");
      coBuffer.append("HISTSIM(1)\n");
      coBuffer.append("REGULATE(1)\n");

      // Shared tail for every ts_generate file. It differs from the carryover text by using
      // HISTSIM(0) instead of HISTSIM(1) and by adding the GENTRACE zone line.
      tsCommonPart.append("PERMWRIT(1)\n");
      tsCommonPart.append("HISTSIM(0)\n");
      tsCommonPart.append("REGULATE(1)\n");
      tsCommonPart.append("GENTRACE ").append(timeZone).append('\n');
      
// Process for start historical water year     
      text = "";
      for (int i=0; i<commands.size(); i++)
      {
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("HistStartYear"))
         text = commands.getCommandValue(i);
      }

      if (text.length()==0)
      {
         JOptionPane.showMessageDialog(null, "The start historical water year must be available!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }

      // The start year must be an integer string.
      int startYear = Integer.parseInt(text);

// Process for end historical water year     
      text = "";
      for (int i=0; i<commands.size(); i++)
      {
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("HistEndYear"))
         text = commands.getCommandValue(i);
      }

      if (text.length()==0)
      {
         JOptionPane.showMessageDialog(null, "The end historical water year must be available!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      int endYear = Integer.parseInt(text);
      
      // Equal years are rejected too, so the range spans at least two water years and the yearly
      // loop below writes at least two files.
      if (startYear>=endYear)
      {
         JOptionPane.showMessageDialog(null, "The end year must be larger than the start year!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      // One line such as "HISTWYRS 1950 1999" goes into both the carryover text and the shared
      // tail.
      text = startYear + " " + endYear +'\n';
      coBuffer.append("HISTWYRS ").append(text);
      tsCommonPart.append("HISTWYRS ").append(text);

// Process for hindcast end date.
      text = "";
      for (int i=0; i<commands.size(); i++)
      {
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("HindcastEndDate"))
         text = commands.getCommandValue(i);
      }
      if (text.length()==0)
      {
         JOptionPane.showMessageDialog(null, "The hindcast end date must be available!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }

      // The hindcast end is month-day with a single '-', so "09-30" becomes "0930"; it ends each
      // yearly window.
      tokens = stringSplit(text,'-');
      String hindEndDate;
      if (tokens.size()==2)
      {
         hindEndDate = tokens.elementAt(0).toString()+tokens.elementAt(1).toString();
      }
      else
      {
         JOptionPane.showMessageDialog(null,"Invalid carryover date!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      
// CGroup
      String strCGroup = new String("");
      for (int i=0; i<commands.size(); i++)
      {
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("CGroup"))
         strCGroup = commands.getCommandValue(i);
      }

// FGroup
      String strFGroup = new String("");
      for (int i=0; i<commands.size(); i++)
      {
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("FGroup"))
         strFGroup = commands.getCommandValue(i);
      }

// Segment
      String strSegment = new String("");
      for (int i=0; i<commands.size(); i++)
      {
         if (commands.getCommandToken(i).toString().equalsIgnoreCase("Segment"))
         strSegment = commands.getCommandValue(i);
      }

      // Only one scope line is written, chosen in the order Segment, then FGroup, then CGroup. An
      // empty value or "All" (any case) falls through to the next one; if all three fall through,
      // the run stops.
      if ((strSegment.length()!=0)&&(!strSegment.equalsIgnoreCase("All")))
      {
         coBuffer.append("ONESEG ").append(strSegment).append('\n');
         tsCommonPart.append("ONESEG ").append(strSegment).append('\n');
      }
      else if ((strFGroup.length()!=0)&&(!strFGroup.equalsIgnoreCase("All")))
      {
         coBuffer.append("FGROUP ").append(strFGroup).append('\n');
         tsCommonPart.append("FGROUP ").append(strFGroup).append('\n');
      }
      else if ((strCGroup.length()!=0)&&(!strCGroup.equalsIgnoreCase("All")))
      {
         coBuffer.append("CGROUP ").append(strCGroup).append('\n');
         tsCommonPart.append("CGROUP ").append(strCGroup).append('\n');
      }
      else
      {
         JOptionPane.showMessageDialog(null, "None of segment, FGroup, CGROUP is input!",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      
// Process the ESPOTDIR command
      text = "";
      for (int i=0; i<commands.size(); i++)
      {
        if (commands.getCommandToken(i).toString().equalsIgnoreCase("ESPOTDIR"))
        text = commands.getCommandValue(i);
      }
      // ESPOTDIR is optional. When it is absent no line is written, and an empty string is passed
      // to the script; after exec's whitespace splitting that simply means one argument fewer.
      if (text.length()!=0)
      {
        coBuffer.append("ESPOTDIR ").append(text).append('\n');
        tsCommonPart.append("ESPOTDIR ").append(text).append('\n');
      }
      
      String espOTDir = text;
      
// Process the ESPINDIR commands
      Vector espIN = new Vector();
      
      // Unlike the single-valued tokens, every ESPINDIR entry is kept, in list order.
      for (int i=0; i<commands.size(); i++)
      if (commands.getCommandToken(i).toString().equalsIgnoreCase("ESPINDIR"))
         espIN.add(commands.getCommandValue(i).toString());
      
      if (espIN.size()!=0)
      {
        StringBuffer tmpBuffer = new StringBuffer();
        for (int i=0; i<espIN.size(); i++)
        {
          // Each entry is first:second:dir split on ':', and "All" in either of the first two
          // fields drops that field. So A:B:dir gives "ESPINDIR (A-B) dir", All:B:dir gives
          // "ESPINDIR (B) dir", A:All:dir gives "ESPINDIR (A) dir", and All:All:dir gives
          // "ESPINDIR dir".
          tokens = stringSplit(espIN.elementAt(i).toString(),':');
          if (tokens.size()==3)
          {
            if (tokens.elementAt(0).toString().equalsIgnoreCase("All"))
            {
              if (tokens.elementAt(1).toString().equalsIgnoreCase("All"))
              {
                 tmpBuffer.append("ESPINDIR ");
                 tmpBuffer.append(tokens.elementAt(2).toString());
                 tmpBuffer.append("\n");
              }
              else
              {
                tmpBuffer.append("ESPINDIR (");
                tmpBuffer.append(tokens.elementAt(1).toString());
                tmpBuffer.append(") ");
                tmpBuffer.append(tokens.elementAt(2).toString());
                tmpBuffer.append("\n");
              }              
            }
            else
            {
              if (tokens.elementAt(1).toString().equalsIgnoreCase("All"))
              {
                 tmpBuffer.append("ESPINDIR (");
                 tmpBuffer.append(tokens.elementAt(0).toString());
                 tmpBuffer.append(") ");
                 tmpBuffer.append(tokens.elementAt(2).toString());
                 tmpBuffer.append("\n");
              }
              else
              {
                tmpBuffer.append("ESPINDIR (");
                tmpBuffer.append(tokens.elementAt(0).toString());
                tmpBuffer.append("-");
                tmpBuffer.append(tokens.elementAt(1).toString());
                tmpBuffer.append(") ");
                tmpBuffer.append(tokens.elementAt(2).toString());
                tmpBuffer.append("\n");
              }
            }
          }
          else if (tokens.size()==2)
          {
            // Two-part entries follow the same rules without a directory, except that All:All
            // emits no line at all.
            if (tokens.elementAt(0).toString().equalsIgnoreCase("All"))
            {
              if (!tokens.elementAt(1).toString().equalsIgnoreCase("All"))
              {
                tmpBuffer.append("ESPINDIR (");
                tmpBuffer.append(tokens.elementAt(1).toString());
                tmpBuffer.append(")\n");
              }
            }
            else
            {
              if (tokens.elementAt(1).toString().equalsIgnoreCase("All"))
              {
                tmpBuffer.append("ESPINDIR (");
                tmpBuffer.append(tokens.elementAt(0).toString());
                tmpBuffer.append(")\n");
              }
              else
              {
                tmpBuffer.append("ESPINDIR (");
                tmpBuffer.append(tokens.elementAt(0).toString());
                tmpBuffer.append("-");
                tmpBuffer.append(tokens.elementAt(1).toString());
                tmpBuffer.append(")\n");
              }
            }
          }
          else
          {
            // Any other part count stops the run; no file has been written at this point.
            JOptionPane.showMessageDialog(null,"Data error in ESPINDIR:" + espIN.elementAt(i).toString(),
                     CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
            return null;
          }
          coBuffer.append(tmpBuffer);
          tsCommonPart.append(tmpBuffer);
          // Cleared after each entry so that each line reaches both buffers exactly once.
          tmpBuffer.delete(0,tmpBuffer.length());
        }
        
      }

      // Both texts end with @COMP ESP and @STOP. The time-series tail also sets both blending
      // lines to zeros and turns ESPADJQ off.
      coBuffer.append("@COMP ESP\n");
      coBuffer.append("@STOP\n");
      tsCommonPart.append("BLENPREC(1) 0 0 0 0\n");
      tsCommonPart.append("BLENTEMP(1) 0 0 0 0\n");
      tsCommonPart.append("ESPADJQ(0)\n");
      tsCommonPart.append("@COMP ESP\n");
      tsCommonPart.append("@STOP\n");
      
      // The output directory comes from the ofs_input token. Failing that, it is ofs_dir +
      // "/input" + ofs_level, with no separator between "input" and the level. Missing tokens end
      // the run before any file is written.
      String ofs_input_dir = MiscTools.getAppsDefaults("ofs_input");
      if (ofs_input_dir==null)
      {
        System.out.println(CLASSNAME + ": Apps-defaults token \"ofs_input_dir\" not found.");
        System.out.println(CLASSNAME + ": Using token ofs_dir and ofs_level instead");                 
        String ofs_dir = MiscTools.getAppsDefaults("ofs_dir");
        if (ofs_dir==null)
        {
          System.out.println(CLASSNAME + ": Apps-defaults token \"ofs_dir\" not found.");        
          return null;
        }
        String ofs_level = MiscTools.getAppsDefaults("ofs_level");
        if (ofs_level==null)
        {
          System.out.println(CLASSNAME + ": Apps-defaults token \"ofs_level\" not found.");        
          return null;
        }
        ofs_input_dir = ofs_dir + "/input" + ofs_level;
      }

      
      // The carryover text goes to <dir>/fcst/co_generate, replacing any earlier file, and
      // coBuffer is emptied afterwards.
      String outputCOGenFileName = ofs_input_dir + "/fcst/" +
                                   "co_generate";
      System.out.println(CLASSNAME + ": " + outputCOGenFileName + " created.");
      File file = new File(outputCOGenFileName);
      outputData(file,coBuffer); 
      coBuffer.delete(0,coBuffer.length());
      
      // Writes one file per water year, from startYear to endYear inclusive, named
      // ts_generate_<year>. Each starts with its own @SETOPT, STARTESP and WINDOWS(1) lines,
      // followed by the shared tail.
      for (int i=startYear; i<=endYear; i++)
      {
        // Both sides are MMDD strings compared as integers, which orders them by month and then by
        // day. When the hindcast end is not after the save date, e.g. 0228 against 0315 (228 <=
        // 315), the window ends in the following year i+1; otherwise it ends in year i.
        if (Integer.parseInt(hindEndDate)<=Integer.parseInt(tsSaveDate))
        {
         int tmpYear = i;
         tmpYear += 1;
          text = "STARTESP " + tsSaveDate + "/"+ i + "/\n" +
                 "WINDOWS(1) " + tsSaveDate + "/" + i + "/ " +
                 hindEndDate + "/"+ tmpYear + "/\n";          
        }
        else
        {
          text = "STARTESP " + tsSaveDate + "/"+ i + "/\n" +
                 "WINDOWS(1) " + tsSaveDate + "/" + i + "/ " +
                 hindEndDate + "/"+ i + "/\n";          
        }
        tsBuffer.append("@SETOPT\n");
        tsBuffer.append(text);
        tsBuffer.append(tsCommonPart);
          
        String outputTSGenFileName = ofs_input_dir + "/fcst/" +
                                     "ts_generate_" + i;

        System.out.println(CLASSNAME + ": " + outputTSGenFileName + " created.");
        file = new File(outputTSGenFileName);
        outputData(file,tsBuffer); 
        // Emptied after each write because tsBuffer is reused for the next year.
        tsBuffer.delete(0,tsBuffer.length());
      }
      
      // An empty token value counts as missing here, unlike the ofs tokens above, which are only
      // checked for null.
      String ens_scripts_dir = MiscTools.getAppsDefaults("ens_scripts");
      if ((ens_scripts_dir==null)||(ens_scripts_dir.equals("")))
      {
         System.out.println(CLASSNAME + ": Apps-defaults token \"ens_scripts\" not found.");        
         System.out.println(CLASSNAME + ": Token ens_scripts is required to run espvs_generate.sh program.");
         return null;
      }

      // The command line is the script path, co_gen_date, ts_gen_date and the ESPOTDIR value, e.g.
      // "<ens_scripts>/espvs_generate.sh Mar15 Mar05 <dir> ". Runtime.exec(String) splits it on
      // whitespace, so a value containing spaces becomes several arguments.
      String execstr = ens_scripts_dir + "/espvs_generate.sh " + co_gen_date +
                        " " + ts_gen_date + " " + espOTDir + " ";
      String filename = _commandlistmgr.getCompleteFileName();
                                    
      // A null name means the command list has never been saved to a file, and the run stops with
      // an error.
      if (filename == null)
      {
         JOptionPane.showMessageDialog(null, "Batch commands file has not been saved yet.\nCannot execute espvs.",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      // check for existence of executable first
      file = new File(ens_scripts_dir,"espvs_generate.sh");

      if (!(file.exists()))
      {
         JOptionPane.showMessageDialog(null, "File " + file.getPath() +
                                       " does not exist.\nCannot find espvs executable scripts.",
                  CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
         return null;
      }
      
      // run with confirmation dialog
      int confirmation = JOptionPane.showConfirmDialog(this,"Executing command:\n" + execstr,
               CLASSNAME + ": Confirm Run",JOptionPane.OK_CANCEL_OPTION);
 
      // Only Cancel stops the run here; OK and closing the dialog both go on to run the script.
      if (confirmation==JOptionPane.CANCEL_OPTION)
         return null;
         
        
      String currentline = "";  // will be used to read the lines the script prints
      System.out.println(CLASSNAME);
      System.out.println(CLASSNAME + " =============================================================");
      System.out.println(CLASSNAME + ":    Running ESP Verification System");
      System.out.println(CLASSNAME + " =============================================================");
      System.out.println(CLASSNAME);
      System.out.println(CLASSNAME + ": COMMAND: " + execstr);
      System.out.println(CLASSNAME + ": Generation processing .... Please wait!");
      System.out.println(CLASSNAME);

      Runtime   commandprompt = Runtime.getRuntime();

      try {
           // exec starts the process and returns without waiting; the read loop below blocks until
           // the script closes its error stream.
           Process therun = commandprompt.exec(execstr);

           // Only the process's error stream is read and echoed, whatever the variable names say;
           // nothing reads its standard output.
           InputStream    stdOutstream = therun.getErrorStream();    // read the script's standard error
           InputStreamReader   stdOutreader = new InputStreamReader(stdOutstream);    
                                             //  initializing the reading in of the data...
           BufferedReader stdout = new BufferedReader(stdOutreader);

           boolean corefree=false;
           boolean blnError = false;
           int intResult;
           try{
               // Each line is printed. A line that is just an integer after trimming counts as a
               // return code, and any code above 4 marks the run as failed: "8" sets the flag,
               // while "4" or ordinary text does not.
               while ((currentline=stdout.readLine())!=null)
               {
                  System.out.println(currentline);
                  // Reset on every line, so a non-numeric line counts as 0 instead of repeating
                  // the previous code.
                  intResult = 0;
                  
                  try
                  {
                    intResult = Integer.parseInt(currentline.trim());
                  }
                  catch (NumberFormatException e)
                  {
                     // Do nothing
                  }

                  if (intResult>4)
                     blnError = true;

                  corefree=true;

               }
           }
           catch (IOException ioe)
              {
              // An IOException here only ends the echo; the error check below still uses whatever
              // codes were already seen.
              System.out.println(CLASSNAME + ": STDOUT printing ended due to IOException.");
              System.out.println(CLASSNAME + ": Check espvs log file to see if this is expected.");
           }

           // check for reported errors

           if (blnError)
           {
             // Shown as an information dialog, and only after the whole stream has been read.
             JOptionPane.showMessageDialog(null, "The processing finished but Error(s) occurred." +
                                      "\nCheck the OFS log files.",
                                    CLASSNAME + ": INFORMATION",JOptionPane.INFORMATION_MESSAGE);
           }

           corefree = false;  // remember to reset after looking for errors
           blnError = false;
           System.out.println(CLASSNAME);
           System.out.println(CLASSNAME + " =============================================================");
           System.out.println(CLASSNAME + ":    Run Complete");
           System.out.println(CLASSNAME + " =============================================================");
          }
      catch (IOException e)
         {
          // Reached when exec itself throws, for example when the script cannot be started.
          System.out.println(CLASSNAME);
          System.out.println(CLASSNAME);
          System.out.println(CLASSNAME + "=============================================================");
          System.out.println(CLASSNAME + ":   Run Unsuccessful");
          System.out.println(CLASSNAME + "=============================================================");

          JOptionPane.showMessageDialog(null, "IOException occured during run.  Run was unsuccessful.",
                                    CLASSNAME + ": ERROR",JOptionPane.ERROR_MESSAGE);
          }


      return null;
   }
   
   /**
    * Splits value at each separator into a Vector of strings. The text after each separator is
    * trimmed before further splitting, so spaces after a separator are dropped but spaces before
    * one stay: "a - b" gives ["a ", "b"]. Adjacent separators give empty parts, and a value with
    * no separator gives a one-element vector. An empty value returns null rather than an empty
    * vector, which is why callers check the length first.
    */
   private Vector stringSplit(String value, char separator)
   {
     Vector parts = new Vector();

     if (value.length()==0)
     {
        System.out.println("String with zero length: " + value);        
        return null;        
     }
     
     int indx = value.indexOf(separator);

     while (indx!=-1)
     {
        parts.add(value.substring(0,indx));
        value = (value.substring(indx + 1)).trim();
        indx = value.indexOf(separator);
     }

     parts.add(value);
     
     return parts;
   }

   /**
    * Maps 1 to 12 to three-letter English month names; any other value throws
    * ArrayIndexOutOfBoundsException.
    */
   private String MonthAbbreviation(int month)
   {
      final String[] MONTH_CHOICES =
              {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

      return MONTH_CHOICES[month-1];
   }
   
   /**
    * Zero-pads to at least two characters: 5 gives "05" and 12 gives "12". Negative values also
    * take the <10 branch, so -3 gives "0-3".
    */
   private String formatDate(int value)
   {
     String text = new String();
     if (value<10)
      text = "0" + value;
     else
      text = "" + value;
     return text;
   }
      

   /**
    * Prints a banner, loads the system settings when the ens_dir token exists, sets the help-menu
    * about text and the shared default height, then creates and shows the window.
    */
   public static void main(String[] args)
   {
      System.out.println("ESPVSGenerate");
      System.out.println("ESPVSGenerate ######################################################");
      System.out.println("ESPVSGenerate: ob8.2+ 10/05/07");
      System.out.println("ESPVSGenerate ######################################################");
      System.out.println("ESPVSGenerate");

      String ens_dir = MiscTools.getAppsDefaults("ens_dir");
      if (ens_dir==null)
      {
         System.out.println(CLASSNAME + ": Apps-defaults token \"ens_dir\" not found.");        
         System.out.println(CLASSNAME + ": Cannot load system settings.  Using defaults.");
      }
      else
      {

         System.out.println(CLASSNAME + ": Loading system settings file, " + ens_dir +
                                              "/app-defaults/" + ESPADPBB_SYSTEM_SETTINGS + ".");

         // Stored in the static SYSTEM_SETTINGS field, replacing whatever it held; when ens_dir is
         // missing, the field is left as it is.
         SystemSettings.SYSTEM_SETTINGS = new SystemSettings(ens_dir + "/app-defaults/" +
                                                         ESPADPBB_SYSTEM_SETTINGS);

         /*
          *  Dump settings to STDOUT
          */

         SystemSettings.SYSTEM_SETTINGS.dumpSettings();
      }

      /*
       *  Set about file string constants for the help menu.
       */

      AboutWindowGenerator.ABOUT_TITLE = "About ETSGEN";
      // Set before the window object exists, so any use of these values during construction sees
      // them.
      AboutWindowGenerator.ABOUT_TEXT  =
             " Application : ETSGEN\n" +
             " Version : ob8.2+ 10/05/07\n" +
             " Developed by :\n" +
             "                Sample Forecast Agency\n" +
             "                Sample Research Division\n" +
             "                Sample Modeling Group"
             ;
      

      // change the master height of all instances of BatchBuilderMgr

      ESPADPBatchBuilder.DEFAULT_HEIGHT = THIS_DEFAULT_HEIGHT;

      ESPVSGenerate bbm = new ESPVSGenerate();

      bbm.setVisible(true);

   }
}
