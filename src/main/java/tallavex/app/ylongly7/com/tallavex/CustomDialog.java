/*
 * A dialog whose body is the dlg_body layout, with a close button and a RelativeLayout slot that
 * callers fill with setcustomLayout. The slot is looked up only in onCreate, which Dialog runs on
 * first show, so setcustomLayout must come after show. TwoBtnDlgBuilder instead shows the dialog
 * and then swaps the whole content for a two-button prompt.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    RelativeLayout viewcontainer;
    private Context context;

    public CustomDialog(Context ct, int theme) {
        super(ct, theme);
        context = ct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, which is why this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_body);
        Button btnclose = (Button) findViewById(R.id.dlg_body_btn_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewcontainer = ((RelativeLayout) findViewById(R.id.dlg_body_container));
    }

    public void setcustomLayout(View v) {
        viewcontainer.addView(v);
    }

    /**
     * Inflates a layout resource into the slot. The context given to the constructor must be an
     * Activity, because its inflater is used.
     */
    public void setcustomLayout(int id) {
        View view = ((Activity) context).getLayoutInflater().inflate(id, null);
        viewcontainer.addView(view);
    }

    /**
     * Shows a prompt in which strs[0] labels the left button, strs[1] labels the right one and
     * strs[2] is the message, so strs needs at least three entries. Each button runs its callback
     * and then dismisses the dialog.
     */
    public static Dialog TwoBtnDlgBuilder(Activity ct, String[] strs, final TwoBtnDlgBuilderCallback callback) {
        final CustomDialog ret = new CustomDialog(ct, R.style.selectorDialog);
        // show() runs onCreate, which sets dlg_body. The setContentView below then replaces that
        // body with the two-button layout, so viewcontainer is not part of what is displayed.
        ret.show();
        final View view = ct.getLayoutInflater().inflate(R.layout.twobtndlg, null);
        ret.setContentView(view);
        Button btnleft = (Button) view.findViewById(R.id.twobtndlg_btnleft);
        Button btnright = (Button) view.findViewById(R.id.twobtndlg_btnright);
        TextView tv = (TextView) view.findViewById(R.id.twobtndlg_tv);
        btnleft.setText(strs[0]);
        btnright.setText(strs[1]);
        tv.setText(strs[2]);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.left();
                ret.dismiss();
            }
        });
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.right();
                ret.dismiss();
            }
        });
        return ret;
    }

    public interface TwoBtnDlgBuilderCallback {
        public void left();

        public void right();
    }
}
