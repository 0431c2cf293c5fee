package soltalio.main;

/**
 *    This class contains constants, used by other classes
 *    This also contains the basic regular expressions to parse the Sieve file
 */
public class Constants  {
   
	/**
	 * Group 1 captures the text before the first '#', and the match ends at the next '#'. For
	 * example, "keep; # note" leaves group 1 as "keep; ".
	 */
	public static final String commentPat = "([^#]*)#[^#]*";
	/**
	 * The fields must come in this exact order, separated by whitespace, and anything before the
	 * first '$' is skipped. The groups are 1 name, 2 order (may be negative), 3 type and 5 the
	 * optional mobile digits. For example, $Name="work" $Order=-2 $Type="filter" $Mobile=1 gives
	 * "work", "-2", "filter" and "1".
	 */
	public static final String nameOrderTypePat = "[^\\$]*\\$Name=\"([^\"]+)\"\\s+\\$Order=(\\-?\\d+)\\s+\\$Type=\"([^\"]+)\"(\\s+\\$Mobile=(\\d+))?";
	/**
		* constant "command" regex
		*/
		public static RegexHelper cmdRegex = new RegexHelper("\\bheader\\b|\\benvelope\\b|\\baddress\\b|\\bsize\\b");
	/**
		* constant "operator" regex
		*/
		public static RegexHelper opRegex = new RegexHelper(":is\\b|:contains\\b|:matches\\b|:over\\b|:under\\b");
	/**
		*  allof and anyof regex
		*/
		public static RegexHelper testListOp = new RegexHelper("\\banyof\\b|\\ballof\\b");
	/** 
		* constant white space regex 
		*/
		public static RegexHelper wsRegex = new RegexHelper("\\s+");
	/** 
		* constant zero or more white space regex 
		*/
		public static RegexHelper zwsRegex = new RegexHelper("\\s*");
	/**
		* constant "word" regex
		*/
		public static RegexHelper wordRegex = new RegexHelper("\\w+");
	/**
		* constant "number" regex
		*/
		public static RegexHelper numRegex = new RegexHelper("\\d+");
	/**
		* constant size value mult regex
		*/
		public static RegexHelper multRegex = new RegexHelper("K|M|G");
	/**
		* regular expression for a single argument name
		*/
		public static RegexHelper singleArg = new RegexHelper("\"[^\"]+\"");
	/**
		* constant mobile begin param.
		*/
		public static RegexHelper mobileRegex = new RegexHelper("\\d{6,100}[^\\d]+");
	/**
		* constant true condition
		*/
		public static RegexHelper trueRegex = new RegexHelper("\\btrue\\b");
	/**
		* constant not keyword operator
		*/
		public static RegexHelper notOpRegex = new RegexHelper("\\bnot\\b");
	/**
		* an arg name or value
		*/
		static { singleArg = singleArg.or( numRegex.and(multRegex) ); }
	/**
		* field list tail - field lists are comma separated 
		*/
		private static RegexHelper fieldListTail = RegexHelper.star(
			 new StringBuffer().append(",").append(singleArg).toString()
		);
	/**
		* a field list is an single quoted or a comma-separated list
		*	of names in brackets
		*/
		public static RegexHelper fieldListRegex = singleArg.or("\\["+singleArg.and(fieldListTail)+"\\]");
	/**
		* constant command & operator regex
		*/
		public static RegexHelper cmdOpRegex = cmdRegex.and(wsRegex).and(opRegex).and(wsRegex);
	/**
		* single test command of the form
		*		command-name: (fieldName)* operator (fieldName|value)+
		*		e.g. header :contains "Subject" "URGENT"
		*/
		public static RegexHelper singleTestCmdRegex  = cmdOpRegex.and(fieldListRegex).and(
			wsRegex.and(fieldListRegex).or(zwsRegex)
		);
	/**
		* single test command of the form
		*		not command-name: (fieldName)* operator (fieldName|value)+
		*		e.g. not header :contains "Subject" "URGENT"
		*/
		public static RegexHelper singleTestNegCmdRegex = new RegexHelper("not"+wsRegex+singleTestCmdRegex);
	/**
		* single test command: either a positive or negative command
		* or a true condition command
		*/
		public static RegexHelper totalSingleTestCmdRegex = singleTestCmdRegex.or(singleTestNegCmdRegex).or(trueRegex);
	/**
		* the list of commands is constructed along the
		* lines of
		* 	(command1,command2,...)
		*			a test list tail
		*/
		private static RegexHelper testListTail = RegexHelper.star(
			","+totalSingleTestCmdRegex
		);	
	/**
		* a list of test commands separated by commas
		* 	e.g. command1,command2,...
		*/
		public static RegexHelper testListRegex = totalSingleTestCmdRegex.and(testListTail);
	/**
		* the test-list command handles a list of test
		* commands, and takes the form
		*		multiple-test-command: (command1, command2, ...)
		*		e.g. anyof(command1,command2,...)
		*/
		public static RegexHelper testListCmdRegex = 
			testListOp.and(zwsRegex).and(
				"\\("+testListRegex+"\\)"
			);
	/**
		* tests can be either tests or multiple-test commands
		*/
		public static RegexHelper totalTestCmdRegex = totalSingleTestCmdRegex.or(testListCmdRegex);
	/**
		* command names and one argument
		* 	so of the form
		* 	<command name> <single arg> ;
		*/
		public static RegexHelper actionCmdRegex = wordRegex.and(zwsRegex).and(singleArg.opt()).and(zwsRegex).and(";");
	/**
		* list of action commands is a tail
		*	so it looks like
		*		(cmd ; cmd ; ... );
		*/
		private static RegexHelper actionListTail = zwsRegex.and(actionCmdRegex);  
	/**
		* the basic actionListTail*
		*		i.e. ((cmd ; cmd ;)* cmd)
		*/
		public static RegexHelper actionListRegex = actionCmdRegex.and(actionListTail.star());
	/**
		* wrapped with zero or more white space
		*		ie <ws>* listRegex <ws>*
		*/
		public static RegexHelper actionListWrappedWS = zwsRegex.and(actionListRegex).and(zwsRegex);
	/** here is the block regex
		* 	the structure of a block is fairly simple:
		*			{
		*				(command ; ... command ;)
		*			}
		*/
		public static RegexHelper blockRegex = new RegexHelper(
			"\\{"+actionListWrappedWS+"\\}"
		);	
	/**
		* complete filter regex should have the form
		*		if <tests> {
		*			command ;
		*			command ;
		*			...
		*			command ;
		*		}
		*/
		public static RegexHelper filterRegex = 
			new RegexHelper("if").and(wsRegex).and(totalTestCmdRegex).and(zwsRegex).and(blockRegex);
  
}
