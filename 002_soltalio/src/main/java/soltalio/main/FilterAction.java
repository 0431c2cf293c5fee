package soltalio.main;

/** FilterAction.java - 
 * 	This class represents a sieve action
 *	like keep, discard, or fileinto another folder
 */
public class FilterAction {
	
	String commandName;
	String argument;
	public FilterAction(String commandName, String argument) {
		this.commandName = commandName;
		this.argument = argument;
	}

	/**
	 * The command is the first word, and the argument is the first quoted string or
	 * number-with-multiplier. If no word is found, commandName stays null.
	 */
	public FilterAction(String str) {
		Token t = new Token(str);		
		String cmd;
		cmd = t.getNextToken(Constants.wordRegex);
		if (cmd!= null) this.commandName = cmd;
		String arg = t.getNextToken(Constants.singleArg);
		if (arg != null) {
			// the argument is the last piece after the opening quote
			String[] split = arg.split("\"");
			// Splitting "\"Work\"" on quotes gives ["", "Work"], so the last piece is the bare
			// argument.
			this.argument = split[split.length-1];
		}
		else this.argument = null;
	}
	
	public String getCommandName() {
		return this.commandName;
	}
	
	public String getArgument() {
		return this.argument;
	}
	
	/**
	 * An action without an argument renders as just its name, e.g. "keep;".
	 */
	public String toSieve() {
		String res = "";
		if (this.argument !=null)
			res = this.commandName+" "+"\""+this.argument+"\""+";";
		else 
			res = this.commandName + ";"; 
		return res;
	}

}
