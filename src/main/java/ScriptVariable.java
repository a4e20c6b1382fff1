/**
 * Pairs a script variable's name with its integer value.
 */
public class ScriptVariable {
	public String name;
	
	public int value;
}
