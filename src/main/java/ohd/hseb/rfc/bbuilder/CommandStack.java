package ohd.hseb.rfc.bbuilder;

import java.util.Vector;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Undo stack of encoded strings "groupingid$#@!commandline$#@!action$#@!position", where the
 * newest entry sits at the end of the Vector, so pops come from the highest index.
 */
public class CommandStack extends Vector {
    
	private static final long serialVersionUID = 1L;
	/**
	 * The name of this class
	 */
    public static final String CLASSNAME = "CommandStack" ;
    /**
     * This string is used for separating values within an element on the stack
     */
    public static final String RESERVED_STRING = "$#@!";
    /** 
     * This constant controls how many elements the stack may hold
     */
    private static final int MAX_STACK_SIZE = 1000;
    /**
     * This field keeps track of which group the item is a part of
     */
    private int _commandgroupingid;
    
/*-------------------------------------------------------------*/
/*       CommandStack            (constructor)                 */
/*-------------------------------------------------------------*/    
    public CommandStack()
    {
	super();
	// Grouping ids start at 0 and always hold the id the next group pushed without an explicit id
	// will get, so the newest group on the stack normally has id _commandgroupingid - 1.
	_commandgroupingid = 0;
    }

/*-------------------------------------------------------------*/
/*       pushCommands            (public method)               */
/*                                                             */
/*  This function pushes commands onto the stack.  First of    */
/* all, the two vectors must have an equal number of elements. */
/* It is assumed that the vectors are carefully constructed so */
/* that element i of commands belongs with element i of        */
/* positions.  The bigin and end command tokens are assumed    */
/* to already be a part of the commands vector.  Similarly, a  */
/* begin and endcommand block entry should be made into the    */
/* positions vector.                                           */
/*-------------------------------------------------------------*/
     public boolean pushCommands(Vector commands, int action, Vector positions)
     {
      /* check to see if both vectors are non-null */
      if(commands == null || positions == null) return false;
      /* both vectors must have an equal number of elements */
      if(commands.size() != positions.size()) return false;

      /* now push the commands */
      String stackelement;
      
      /* loop, pushing the commands */
      int i = 0;
      // Every element pushed in one call shares the same grouping id, which lets an undo pop the
      // whole group. An empty commands vector pushes nothing but still uses up an id.
      for(i = 0; i < commands.size(); i++)
      {
	// For example, id 3, action 2 and position 7 give "3$#@!<command line>$#@!2$#@!7". The parsers
	// split on RESERVED_STRING, so a command line containing that string would shift every field
	// after it.
	stackelement = new String("" + _commandgroupingid);
	stackelement += RESERVED_STRING;
	stackelement += ((InputToken)(commands.elementAt(i))).computeCommandLine();
	stackelement += RESERVED_STRING;
	stackelement += action;
	stackelement += RESERVED_STRING;
	// Throws ClassCastException if a positions element is not an Integer, and likewise below if a
	// commands element is not an InputToken. Elements added before the failure stay on the stack
	// and the id is not advanced.
	stackelement += ((Integer)(positions.elementAt(i))).intValue();
	addElement(stackelement);
	Messenger.writeMsg(41148, "This command string has been pushed onto stack: "+stackelement);
      }
      
      /* do house-keeping */
      incrementCommandGroupingId();
      // Trimming runs after the id is advanced, so the group just pushed is the newest one and,
      // being removed last, is kept unless it alone is over the limit.
      checkAndClean();
      return true;
     }

/*-------------------------------------------------------------*/
/*       pushCommands            (public method)               */
/*                                                             */
/*  This function has an addtional groupingid argument.        */
/* Use this one if you want to manually specify the grouping   */
/* id of pushed elements.                                      */
/*                                                             */
/* This function pushes commands onto the stack.  First of all,*/
/* the two vectors must have an equal number of elements. */
/* It is assumed that the vectors are carefully constructed so */
/* that element i of commands belongs with element i of        */
/* positions.  The bigin and end command tokens are assumed    */
/* to already be a part of the commands vector.  Similarly, a  */
/* begin and endcommand block entry should be made into the    */
/* positions vector.                                           */
/*-------------------------------------------------------------*/
     public boolean pushCommands(Vector commands, int action, Vector positions,
		int groupingid)
     {
      /* check to see if both vectors are non-null */
      if(commands == null || positions == null) return false;
      /* both vectors must have an equal number of elements */
      if(commands.size() != positions.size()) return false;

      /* now push the commands */
      String stackelement;
      
      /* loop, pushing the commands */
      int i = 0;
      // The caller's groupingid is used as is and _commandgroupingid is left alone, so moreToPop
      // only matches these entries when groupingid equals getCommandGroupingId() - 1.
      for(i = 0; i < commands.size(); i++)
      {
	stackelement = new String(groupingid+"");
	stackelement += RESERVED_STRING;
	stackelement += ((InputToken)(commands.elementAt(i))).computeCommandLine();
	stackelement += RESERVED_STRING;
	stackelement += action;
	stackelement += RESERVED_STRING;
	stackelement += ((Integer)(positions.elementAt(i))).intValue();
	addElement(stackelement);
	Messenger.writeMsg(41148, "This command string has been pushed onto stack: "+stackelement);
      }
      
      /* do house-keeping */
      /* no incrementing because you are giving it an explicit value */
      checkAndClean();
      return true;
     }

/*-------------------------------------------------------------*/
/*       pushCommand             (public method)               */
/*                                                             */
/* A convenience function.  Pushes a single command as opposed */
/* to a vector of commands.                                    */
/*-------------------------------------------------------------*/
    public boolean pushCommand(InputToken command, int action, int position)
    {
      
      /* set up temporary vectors */
      Vector commandvector = new Vector();
      commandvector.addElement(command);
      Vector positionvector = new Vector();
      // The position is boxed so it matches the Integer cast done in pushCommands.
      positionvector.addElement(new Integer(position));

      /* now push the command */
      return pushCommands(commandvector, action, positionvector);
    }

/*-------------------------------------------------------------*/
/*       pushCommand            (public method)                 */
/*                                                             */
/* A convenience function.  Pushes a single command as opposed */
/* to a vector of commands.                                    */
/* This one specifies the grouping id explicitly.              */
/*-------------------------------------------------------------*/
    public boolean pushCommand(InputToken command, int action, int position,
		int groupingid)
    {
      
      /* set up temporary vectors */
      Vector commandvector = new Vector();
      commandvector.addElement(command);
      Vector positionvector = new Vector();
      positionvector.addElement(new Integer(position));

      /* now push the command */
      return pushCommands(commandvector, action, positionvector, groupingid);
    }


/*-------------------------------------------------------------*/
/*       moreToPop               (public method)               */
/*                                                             */
/*  This function returns true if there are still commands which*/
/* must be undone before we can go to the next entry on the    */
/* stack.  Otherwise it returns false.                         */
/*-------------------------------------------------------------*/
      public boolean moreToPop()
      {
       /* get the topmost element */
       if(size() == 0) return false;
       // Only the top entry is examined. An id that matches _commandgroupingid - 1 means the
       // current group still has entries to undo.
       String topofstack = (String) elementAt(size() - 1);
       /* compare the element number with the command grouping id - 1 */
       String id = topofstack.substring(0, topofstack.indexOf(RESERVED_STRING));
       /* convert id to an integer */
       int idnum = 0;
       try {
	// A top entry whose prefix is not numeric stops popping without changing the grouping id.
	idnum = Integer.parseInt(id);
       }
       catch (NumberFormatException e)
       {
	/* problem */
	return false;
       }
       /* compare against _commandgroupingid - 1 */
       if(idnum == _commandgroupingid - 1) return true;
       else /* id mismatch; probably leftover from a clean */
       {
	/* decrement command grouping id */
	decrementCommandGroupingId();
	// On a mismatch the id is lowered by one, so each call steps the id down toward the top
	// entry's group. The id never goes below 0.
	return false;
       }
      }

/*-------------------------------------------------------------*/
/*       popCommand              (public method)               */
/*                                                             */
/*  This function pops the topmost element on the stack, if    */
/* there is one.  It returns null if there is none.            */
/*-------------------------------------------------------------*/
      public String popCommand()
      {
       /* get the topmost element */
       if(size() == 0) return null;
       // Returns the raw encoded string. The process*FromString methods split it back into fields.
       String command = (String) elementAt(size() - 1);
       /* remove the element from the stack */
       removeElementAt(size() - 1);
       return command;
      }

/*-------------------------------------------------------------*/
/*       processGroupingIdFromString (public m)                */
/*                                                             */
/*  This function extracts the grouping id from the command    */
/* string that was put on the stack.                           */
/*-------------------------------------------------------------*/
      public int processGroupingIdFromString(String commandstring)
      {
       String idstr;
       // Assumes the string holds RESERVED_STRING. Without it indexOf gives -1 and substring
       // throws StringIndexOutOfBoundsException rather than returning -999.
       int ub = commandstring.indexOf(RESERVED_STRING);
       idstr = commandstring.substring(0,ub);
       try {
	int id = Integer.parseInt(idstr);
	return id;
       }
       catch(NumberFormatException nfe)
       {
	// -999 means the id field was not a number. checkAndClean matches ids counting up from 0, so
	// such an entry is never removed by it.
	return -999;
       }
      }
      
      
/*-------------------------------------------------------------*/
/*       processCommandFromString    (public m)                */
/*                                                             */
/*  This function extracts the input command from the command  */
/* string that was put on the stack.                           */
/*-------------------------------------------------------------*/
     public InputToken processCommandFromString(String commandstring)
     {
      String commandstr;
      int lb = commandstring.indexOf(RESERVED_STRING);
      // The command field lies between the first and second separators. Its text is parsed again
      // into a fresh InputToken rather than the one originally pushed.
      int ub = commandstring.indexOf(RESERVED_STRING, lb+RESERVED_STRING.length());
      commandstr = commandstring.substring(lb+RESERVED_STRING.length(),ub);
      InputToken intok = new InputToken();
      // A line that fails to parse is still returned when it is a comment or blank. Only other
      // failures give null.
      if(!(intok.getInputToken(commandstr)) && !intok.isComment() &&
	!intok.isBlank()) return null;
      else return intok;
     }
     
/*-------------------------------------------------------------*/
/*       processActionFromString     (public m)                */
/*                                                             */
/*  This function extracts the action that was taken from the  */
/* command string on the stack.                                */
/*-------------------------------------------------------------*/
     public int processActionFromString(String commandstring)
     {
      int lb = commandstring.indexOf(RESERVED_STRING);
      int ub, action;
      // lb moves to the second separator, and ub to the third, so the action is the third field.
      lb = commandstring.indexOf(RESERVED_STRING, lb+RESERVED_STRING.length());
      ub = commandstring.indexOf(RESERVED_STRING, lb+RESERVED_STRING.length());
      try {
       Messenger.writeMsg(41168, "The action string found is: "+commandstring.substring(
	lb+RESERVED_STRING.length(), commandstring.length())+".\n");
       // -999 flags a non-numeric action, so -999 cannot itself be used as a real action value.
       action = Integer.parseInt(commandstring.substring(lb+RESERVED_STRING.length(),ub));
       return action;
      }
      catch(NumberFormatException nfe) 
      {
       return -999;
      }
     }

/*-------------------------------------------------------------*/
/*       processPositionFromString  (public m)                 */
/*                                                             */
/*  This function extracts the position that was noted in the  */
/* command string on the stack.                                */
/*-------------------------------------------------------------*/
     public int processPositionFromString(String commandstring)
     {
      int lb = commandstring.indexOf(RESERVED_STRING);
      int pos;
      lb = commandstring.indexOf(RESERVED_STRING, lb+RESERVED_STRING.length());
      // Skipping two more separators puts lb at the third one. The position is everything after it
      // up to the end of the string.
      lb = commandstring.indexOf(RESERVED_STRING, lb+RESERVED_STRING.length());
      try {
       Messenger.writeMsg(41168, "The position string found is: "+commandstring.substring(
	lb+RESERVED_STRING.length(), commandstring.length())+".\n");
       pos = Integer.parseInt(commandstring.substring(lb+RESERVED_STRING.length(), 
	commandstring.length()));
       return pos;
      }
      catch(NumberFormatException nfe)
      {
       return -999;
      }
     }

/*-------------------------------------------------------------*/
/*       dumpStack               (public method)               */
/*                                                             */
/*  This method dumps the stack to the messenger as a debugging*/
/* aid.                                                        */
/*-------------------------------------------------------------*/
     public void dumpStack()
     {
      Messenger.writeMsg(41148, "HERE IS THE STACK:\n");
      for(int i = 0; i < size(); i++)
      {
       Messenger.writeMsg(41148, "  >> Item "+i+": "+(String) elementAt(i)+".\n");
      }
    }    

/*-------------------------------------------------------------*/
/*       incrementCommandGroupingId  (public method)           */
/*                                                             */
/*  This method increments the command grouping id.            */
/*-------------------------------------------------------------*/
    public void incrementCommandGroupingId()
    {
      _commandgroupingid++;
    }
    
/*-------------------------------------------------------------*/
/*       decrementCommandGroupingId  (public method)           */
/*                                                             */
/*  This method decrements the command grouping id.            */
/*-------------------------------------------------------------*/
    public void decrementCommandGroupingId()
    {
      // The id is kept from going below 0, so the first group's id is never reused as -1.
      if(_commandgroupingid > 0) _commandgroupingid--;
    }
 
/*-------------------------------------------------------------*/
/*       checkAndClean     (public method)                     */
/*                                                             */
/*  This method clears the oldest entries off the command      */
/* stack.                                                      */
/*-------------------------------------------------------------*/
    public void checkAndClean()
    {
      // Nothing happens until the stack exceeds MAX_STACK_SIZE (1000). After that whole groups are
      // dropped from the oldest end until the size is back within the limit.
      if(size() <= MAX_STACK_SIZE) return; 
      /* remove the oldest entries on the stack */
      Messenger.writeMsg(41148, "The size of the stack has become to large: "+size()+" > "+MAX_STACK_SIZE+".\n");

      int i=0;
      String element;
      // Ids are assumed to rise from the bottom of the stack. Removal starts at 0 and goes up one
      // id per pass, so a range of ids with no entries just costs an empty pass.
      int idtoremove = 0;
      int id = 0;
      while(size() > MAX_STACK_SIZE)
      {
        for(i = 0; i < size(); i++)
        {
	 element = (String) elementAt(i);
	 id = processGroupingIdFromString(element);
	 if(id == idtoremove)
	 {
	  Messenger.writeMsg(41148, "This stack element is being removed by checkAndClean(): "+(String) elementAt(i)+".\n");
	  // A whole group goes at once, so the stack can end up well under 1000. For example, 1001
	  // entries whose oldest group holds 5 become 996.
	  removeElementAt(i);
	  /* the next element has shifted into position i */
	  i--;
	 }
	 // Entries are in rising id order, so the scan can stop at the first id above the one being
	 // removed.
	 if(id > idtoremove) break;
       }
       // If no entry has an id at or above idtoremove, the outer loop keeps incrementing without
       // ever shrinking the stack.
       idtoremove++;
      }
    }

/*-------------------------------------------------------------*/
/*       getCommandGroupingId  (public method)                 */
/*                                                             */
/*  This method returns the current command grouping id, i.e., */
/* the id for the next new group.                              */
/*-------------------------------------------------------------*/
    public int getCommandGroupingId()
    {
      return _commandgroupingid;
    }
}
