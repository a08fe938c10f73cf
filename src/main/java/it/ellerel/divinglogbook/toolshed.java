/*
 * Copies the app's database file between its private location and a file of the same name at the
 * root of external storage, in either direction, and opens the settings screen. The backup and
 * restore buttons both hand their pair of files to copyAndTell, which streams one file over the
 * other and reports the outcome in a toast.
 */
package it.ellerel.divinglogbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Tools: backs up the database file to the external storage, restores it from there, and opens the
 * settings.
 */
public class toolshed extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolshed);

		final File database = getDatabasePath(logBookDB.DB_NAME);
		// The backup keeps the database's own name, so a new backup takes the place of the
		// previous one.
		final File backup = new File(Environment.getExternalStorageDirectory(), logBookDB.DB_NAME);

		Button button_backup = (Button) findViewById(R.id.button_backup);
		button_backup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				copyAndTell(database, backup, "Backup saved to " + backup);
			}
		});

		Button button_restore = (Button) findViewById(R.id.button_restore);
		button_restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no backup file, restore stops here with its own message, before any stream
				// is opened on the database.
				if (!backup.exists()) {
					Toast.makeText(toolshed.this, "No backup found in " + backup, Toast.LENGTH_LONG).show();
					return;
				}
				copyAndTell(backup, database, "Database restored");
			}
		});

		Button prefsButton = (Button) findViewById(R.id.prefsButton);
		prefsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(toolshed.this, preferences.class));
			}
		});
	}

	// copies one file over another and says how it went
	private void copyAndTell(File from, File to, String done) {
		// try-with-resources closes both streams on success and on failure, and opening the output
		// stream empties any existing target first.
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end, which ends the loop; a 20000-byte file is written as
			// 8192, 8192 and then 3616 bytes.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			Toast.makeText(this, done, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
