/*
 * A one-field input dialog: the constructor inflates edit_dialog and routes both buttons to
 * onClick. onClick reads the text, closes the dialog and then calls the listener set through
 * setOnPosNegClickListener, if there is one.
 */
package test.linksprite.com.linknode.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import test.linksprite.com.linknode.R;

/**
 * Asks for a name. OK and Cancel each close the dialog and hand the field's text to the listener.
 */
public class EditDialog extends Dialog implements View.OnClickListener {
    private EditText editText;
    private OnPosNegClickListener onPosNegClickListener;

    public EditDialog(Context context) {
        super(context);
        setContentView(R.layout.edit_dialog);
        editText = (EditText) findViewById(R.id.edit_dialog_text);
        findViewById(R.id.edit_dialog_ok).setOnClickListener(this);
        findViewById(R.id.edit_dialog_cancel).setOnClickListener(this);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setOnPosNegClickListener(OnPosNegClickListener onPosNegClickListener) {
        this.onPosNegClickListener = onPosNegClickListener;
    }

    @Override
    public void onClick(View v) {
        // The text is read for both buttons, so Cancel also passes on what was typed.
        String content = editText.getText().toString();
        // Closing comes first, so the dialog shuts even when no listener is set.
        dismiss();
        if (onPosNegClickListener == null) {
            return;
        }
        // Any id other than OK, which here can only be Cancel, goes to negClickListener.
        if (v.getId() == R.id.edit_dialog_ok) {
            onPosNegClickListener.posClickListener(content);
        } else {
            onPosNegClickListener.negClickListener(content);
        }
    }

    /**
     * Both callbacks run after the dialog has closed.
     */
    public interface OnPosNegClickListener {
        void posClickListener(String content);

        void negClickListener(String content);
    }
}
