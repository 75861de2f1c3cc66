package ir.norrera.divan.manager;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Run outside the app to generate the ORMLite table config file.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	 * Writes the ORMLite configuration file "ormlite_config_divan.txt" for
	 * the classes with DatabaseField annotations.
	 */
	public static void main(String[] args) throws SQLException, IOException {
		writeConfigFile("ormlite_config_divan.txt");
	}
}
