/*
 * Shows the price of removing ads and a button that starts the purchase through
 * MainActivity.billingService with BillingService.SKU_REMOVE_ADS. priceChanged rewrites the price
 * label from Settings.priceWerbung and disables the button once Settings.ads is false. It runs
 * when the view is built and on every resume, and it is public so other code can call it. The
 * MainFragmentInterface callbacks are left empty.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ralnera.steffenrvs.ralnera.BillingService;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.MainFragmentInterface;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.Settings;

public class RemoveAdsFragment extends Fragment implements MainFragmentInterface {

    private TextView tvPreis;
    private Button btnRemoveAds;

    public static RemoveAdsFragment newInstance() {
        return new RemoveAdsFragment();
    }


    public RemoveAdsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_ads, container, false);

        tvPreis = (TextView) view.findViewById(R.id.tvPreis);
        btnRemoveAds = (Button) view.findViewById(R.id.btnRemoveAds);
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase result is not handled here; the button only changes when
                // priceChanged next finds Settings.ads false.
                MainActivity.billingService.buyProduct(getActivity(), BillingService.SKU_REMOVE_ADS);
            }
        });
        priceChanged();
        return view;
    }

    @Override
    public void onResume() {

        // Refreshes the label each time the fragment returns, so values changed while it was
        // hidden are shown.
        priceChanged();
        super.onResume();
    }

    public void priceChanged(){

        // Both views stay null until onCreateView runs, so a call before that does nothing. A
        // false Settings.ads counts as bought, and nothing here enables the button again.
        if(tvPreis != null) {
            tvPreis.setText(MainActivity.getXmlString(R.string.preis) + " " + Settings.priceWerbung);
            if(btnRemoveAds != null) {
                if(!Settings.ads){
                    btnRemoveAds.setEnabled(false);
                    btnRemoveAds.setText("Bought");
                }
            }
        }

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
