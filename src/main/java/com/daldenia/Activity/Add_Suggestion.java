/*
 * Collects a subject, an area and a suggestion and submits them to a web API as a URL query
 * through DownloadService. The area comes from a picker screen started with request code 2. The
 * request is tagged "addsug" so that the shared result callback can recognise its reply. A
 * progress dialog is shown while the request runs and is dismissed when a finished or error result
 * arrives, and a successful reply opens a thank-you screen.
 */
package com.daldenia.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenia.BroadcastReceiver.DownloadResultReceiver;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Service.DownloadService;
import com.daldenia.Utility.CommonMethods;

import java.net.URLEncoder;

public class Add_Suggestion extends AppCompatActivity implements View.OnClickListener, DownloadResultReceiver.Receiver {
    Toolbar toolbar;
    EditText edit_subject, edit_sug;
    TextInputLayout txt_edit_subject, txt_edit_sug;
    TextView spnrarea;
    LinearLayout next;
    DownloadResultReceiver mReceiver;
    ProgressDialog pg;
    AsSqlLite objsql;
    CommonMethods objcm = new CommonMethods();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sugessition);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);

        spnrarea = (TextView) findViewById(R.id.spnrarea);

        objsql = new AsSqlLite(getApplicationContext());
        txt_edit_subject = (TextInputLayout) findViewById(R.id.txt_edit_subject);
        txt_edit_sug = (TextInputLayout) findViewById(R.id.txt_edit_sug);
        edit_subject = (EditText) findViewById(R.id.edit_subject);
        edit_sug = (EditText) findViewById(R.id.edit_sug);


        // Opens the area picker; the chosen text comes back through onActivityResult under request
        // code 2.
        spnrarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Add_Suggestion.this, ListActtivity_new.class);
                startActivityForResult(intent, 2);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // Subject is checked before suggestion, and the first empty field gets focus and an
            // error. Area is not required, so an empty area is sent as an empty parameter.
            if ((edit_subject.getText().toString().equals(""))) {
                edit_subject.requestFocus();
                edit_subject.setError("Please Enter Subject");
            } else if ((edit_sug.getText().toString().equals(""))) {
                edit_sug.requestFocus();
                edit_sug.setError("Please Enter Suggestion");
            } else {
                spnrarea.setError(null);
                txt_edit_sug.setError(null);
                // fileUrl is always empty here, but it is still sent as a parameter.
                String fileUrl = "";
                String Subject = edit_subject.getText().toString();
                String Area = spnrarea.getText().toString();
                String Sugessition = edit_sug.getText().toString();


                // The dialog stays up until onReceiveResult dismisses it on either a finished or
                // an error result.
                pg = ProgressDialog.show(Add_Suggestion.this, "", "Please Wait...");

                objcm.Stopservice(getApplicationContext());

                String param = "";
                // The user id and token key come from the local database and are encoded along
                // with the form fields.
                String userId = objsql.getuserId();
                String token_key = objsql.getdeviceId();

                // Each value is UTF-8 percent-encoded so that spaces or & in the text cannot split
                // the query; for example the subject "A & B" becomes sub=A+%26+B. If encoding
                // throws, param keeps only what was built before the failure.
                try {
                    param = "userID=" + URLEncoder.encode(userId, "UTF-8");
                    param += "&tokenKey=" + URLEncoder.encode(token_key, "UTF-8");
                    param += "&sub=" + URLEncoder.encode(Subject, "UTF-8");
                    param += "&area=" + URLEncoder.encode(Area, "UTF-8");
                    param += "&suggestion=" + URLEncoder.encode(Sugessition, "UTF-8");
                    param += "&fileUrl=" + URLEncoder.encode(fileUrl, "UTF-8");

                } catch (Exception e) {

                }
                String url = "https://api.example/APILeader/AddSuggestionsTB?" + param;

                // The receiver is built with a Handler created on the main thread, so
                // onReceiveResult runs there and may touch views.
                mReceiver = new DownloadResultReceiver(new Handler());
                mReceiver.setReceiver(this);
                Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
                        DownloadService.class);
                intent.putExtra("url", url);
                intent.putExtra("receiver", mReceiver);
                // The requestId comes back in the result bundle and is checked in onReceiveResult.
                intent.putExtra("requestId", "addsug");
                startService(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data != null) {
                // Clears any error left on the area view before showing the newly picked value.
                spnrarea.setError(null);
                String message = data.getStringExtra("MESSAGE");
                spnrarea.setText(message);
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case DownloadService.STATUS_FINISHED:
                try {
                    String data = resultData.getString("result");
                    // Result "99" only shows a toast. Any other result opens the thank-you screen
                    // with a fixed message, and this activity is not finished, so back returns to
                    // the filled form.
                    if (resultData.getString("requestId").equals("addsug")) {
                        if (data.equals("99")) {
                            Toast.makeText(Add_Suggestion.this, "Not Added", Toast.LENGTH_SHORT).show();
                        } else {
                            String data1 = "Thank you for your Suggestion";
                            Intent intent = new Intent(Add_Suggestion.this, Thankyou.class);
                            intent.putExtra("data", data1);
                            startActivity(intent);
                        }
                    }
                    // The dialog is dismissed on every path, exceptions included, so the wait
                    // dialog does not stay on screen.
                    if (pg != null)
                        pg.dismiss();
                } catch (Exception ex) {
                    if (pg != null)
                        pg.dismiss();
                }
                break;
            case DownloadService.STATUS_ERROR:
                try {
                    String error = resultData.getString(Intent.EXTRA_TEXT);
                    if (error != null) {
                        // Only error text "20" shows a dialog, and with type 0 that dialog closes
                        // without finishing the activity.
                        if (error.equals("20")) {
                            ShowError("Check Your Internet Connection", 0);
                        }
                    }
                    if (pg != null)
                        pg.dismiss();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * type 1 finishes the activity on OK; any other value only closes the dialog.
     */
    public void ShowError(String Msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Suggestion.this);
        builder.setMessage(Msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (type == 1) {
                    finish();
                }
            }
        });

        builder.create();
        builder.show();
    }

}
