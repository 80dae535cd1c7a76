/*
 * Checks two dialog builders through their click listeners in Robolectric. RenameDialog's save
 * button must leave the dialog open while the caller's listener only sets an error on an empty
 * name, then close it once a name is given. CommonDialog must close on either button after calling
 * yesClicked or noClicked. ShadowDialog.getLatestDialog returns each dialog that was just shown.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.inter.DialogClicker;
import com.lanritec.scanner.pdfeditor.android.inter.EditClicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void renameStaysOpenWhileTheCallerFlagsAnEmptyNameAndClosesOnAName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> saved = new ArrayList<>();
        // The callers' listener: an empty name gets an error, any other name is saved.
        new RenameDialog().createDialog(activity).setTitle("Save Name").setNegativebtn("Cancel")
                .setPostivebtn("Save").setEditHintandText("Enter Save Image Name", "")
                .setButtonListner(new EditClicker() {
                    @Override
                    public void yesClicked(EditText editText) {
                        // Only an exactly empty string counts as empty here; a name made of spaces
                        // would be saved.
                        if (editText.getText().toString().equals("")) {
                            editText.setError("Please Enter Save Image Name");
                        } else {
                            saved.add(editText.getText().toString());
                        }
                    }

                    @Override
                    public void noClicked() {
                    }
                }).show();
        // The dialog is found through Robolectric's record of the latest shown dialog, not through
        // the builder.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.folder_name);

        // With an empty field the dialog must stay showing and carry the listener's error. So the
        // save button must not dismiss it before or regardless of what the listener does.
        dialog.findViewById(R.id.create_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Please Enter Save Image Name", name.getError());

        name.setText("card");
        // The same button, now with "card" in the field, must close the dialog.
        dialog.findViewById(R.id.create_btn).performClick();
        assertFalse(dialog.isShowing());
        // The list holds only "card", so the earlier empty click saved nothing.
        assertEquals("[card]", saved.toString());
    }

    @Test
    public void commonDialogClosesOnEitherButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        DialogClicker clicker = new DialogClicker() {
            @Override
            public void yesClicked() {
                answers.add("yes");
            }

            @Override
            public void noClicked() {
                answers.add("no");
            }
        };
        // Each button gets its own new dialog, since the one before it is already closed.
        int[] buttons = {R.id.yes_btn, R.id.no_btn};
        for (int button : buttons) {
            new CommonDialog().createDialog(activity).setCancelable(false).setTitle("Delete")
                    .setMessage("Sure?").setButtonListner(clicker).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // The answers come in button order, one call per click.
        assertEquals("[yes, no]", answers.toString());
    }
}
