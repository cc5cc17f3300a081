// Stands in for the device's Activity.removeDialog where Robolectric's ShadowActivity only forgets the managed
// dialog: on a device the dialog is dismissed first, so that it leaves the screen (a viewer's "Loading document"
// dialog removed once the document is shown).
package shadows.app;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {

	@Implementation
	@Override
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null) dialog.dismiss();
		super.removeDialog(id);
	}
}
