package ir.norrera.divan.ui;

/**
 * Keys for intent extras, shared by the code that sends and the code that reads them.
 */
public class IntentKeys {
	
	public static final String MAIN = "main" ;
	public static final String POEM_ID = "poemId" ;
	public static final String KEY_CHANEL_ENTRY = "chanelEntry" ;
}
