/*
 * Shows the device's Wi-Fi address and its public address, lets either be copied with a long
 * press, and offers buttons that switch MainActivity to windows 2 and 3. It also edits an optional
 * automatic connect message. onCreateView wires all controls and starts setIp, whose background
 * thread fills tvPublicIP once the lookup answers. The message field, the two radio buttons and
 * the static checkedAutoNachricht stay in step: each radio change or text edit saves the flag and
 * the text through SaverLoader, and the saved value is loaded back into the controls when the view
 * is built.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.MainFragmentInterface;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.SaverLoader;

public class EinstellungsFragment extends Fragment implements MainFragmentInterface {


    /**
     * Public static, so it is read through the class. It holds the state of whichever radio button
     * last became checked, and every save passes it as the flag.
     */
    public static boolean checkedAutoNachricht = false;
    /**
     * Static and replaced each time the view is built, so it refers to the field of the most
     * recently created view.
     */
    public static EditText etNachricht;
    private ClipboardManager myClipboard;

    private TextView tvIP;
    private TextView tvPublicIP;
    /**
     * Written by the lookup thread and read on the UI thread. It stays empty until a lookup
     * succeeds, which the long-press handler checks before copying.
     */
    private String publicIP = "";
    private Button btnCreateClient, btnCreateServer;

    public EinstellungsFragment() {
    }

    public static EinstellungsFragment newInstance() {
        return new EinstellungsFragment();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setIp() {
        // The lookup runs on its own thread because Android refuses network access on the main
        // thread. The label is then updated through runOnUiThread, since views may only be touched
        // there.
        Thread s = new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure, such as no network or a bad address, is dropped by the catch below,
                // so the label keeps showing the "..." placeholder and publicIP keeps its earlier
                // value.
                try {
                    // The service's address is a setting (preferences "publicip", key "url"), so
                    // tests and local runs can point it at the stand-in in stubs/publicip.
                    URL url = new URL(MainActivity.mA.getSharedPreferences("publicip", Context.MODE_PRIVATE).getString("url", "https://checkip.amazonaws.com"));
                    // Only the first line of the response is used as the address; the stream is
                    // closed afterwards.
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
                        publicIP = in.readLine();
                    }
                    MainActivity.mA.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPublicIP.setText("Public IP: " + publicIP);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

        s.start();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_einstellungen, container, false);


        btnCreateClient = view.findViewById(R.id.btnCreateClient);
        btnCreateServer = view.findViewById(R.id.btnCreateServer);
        btnCreateServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.mA.moveToWindow(3);
            }
        });
        btnCreateClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.mA.moveToWindow(2);
            }
        });


        tvIP = view.findViewById(R.id.tvIP);
        tvPublicIP = view.findViewById(R.id.tvPublicIP);
        WifiManager wm = (WifiManager) MainActivity.mA.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The address int from WifiInfo is turned into dotted form; with no Wi-Fi connection the
        // int is 0 and the text reads 0.0.0.0. It is final so the long-press handler below copies
        // this same value.
        final String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        tvIP.setText("IP: " + ip);
        // Placeholder shown until setIp's thread replaces it.
        tvPublicIP.setText("Public IP: ...");
        setIp();

        etNachricht = view.findViewById(R.id.etAutoNachricht);
        String savedConnectMessage = SaverLoader.loadConnectMessage(MainActivity.mA);


        myClipboard = (ClipboardManager) MainActivity.mA.getSystemService(Context.CLIPBOARD_SERVICE);


        tvIP.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipData myClip = ClipData.newPlainText("IP", ip);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getContext(), "IP Copied", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        tvPublicIP.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // An empty publicIP means no lookup has finished yet, so nothing is copied and no
                // toast appears. The press is still consumed by returning true.
                if (publicIP.length() != 0) {
                    ClipData myClip = ClipData.newPlainText("publicIP", publicIP);
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(getContext(), "IP Copied", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        RadioButton rbAutoNachricht = view.findViewById(R.id.rbAutoNachricht);
        RadioButton rbKeineAutoNachricht = view.findViewById(R.id.rbKeineAutoNachricht);

        rbAutoNachricht.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the button that becomes checked acts. The one losing its check gets b as
                // false and does nothing, so each switch saves once.
                if (b) {

                    etNachricht.setEnabled(true);
                    checkedAutoNachricht = true;
                    SaverLoader.saveConnectMessage(MainActivity.mA, checkedAutoNachricht, etNachricht.getText().toString());
                }
            }
        });
        rbKeineAutoNachricht.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    etNachricht.setEnabled(false);
                    checkedAutoNachricht = false;
                    SaverLoader.saveConnectMessage(MainActivity.mA, checkedAutoNachricht, etNachricht.getText().toString());
                }
            }
        });

        etNachricht.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit saves the whole text with the current flag, so the stored message
                // follows the field.
                SaverLoader.saveConnectMessage(MainActivity.mA, checkedAutoNachricht, etNachricht.getText().toString());
            }
        });


        // A saved value starting with *FALSE* means the automatic message is off, and every
        // occurrence of the marker is removed before display. For example, "*FALSE*Hallo" shows
        // "Hallo" with the field disabled, while "Hallo" alone shows it enabled.
        if (savedConnectMessage.startsWith("*FALSE*")) {

            etNachricht.setEnabled(false);
            // The radios are set before the text. When their listeners fire, checkedAutoNachricht
            // then already holds the loaded state by the time setText triggers the TextWatcher and
            // saves again.
            rbAutoNachricht.setChecked(false);
            rbKeineAutoNachricht.setChecked(true);

            etNachricht.setText(savedConnectMessage.replace("*FALSE*", ""));
        } else {

            etNachricht.setEnabled(true);
            rbAutoNachricht.setChecked(true);
            rbKeineAutoNachricht.setChecked(false);
            etNachricht.setText(savedConnectMessage);
        }


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void actionDown() {

    }

    @Override
    public void actionUp() {

    }

    @Override
    public void returnButton() {

    }
}
