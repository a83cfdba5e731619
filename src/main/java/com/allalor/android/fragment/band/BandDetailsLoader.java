/*
 * Loads one band's stored details off the main thread and hands them to a BandDetailsCallback.
 * doInBackground queries the local BandDetails table by band nick, and onPostExecute, back on the
 * UI thread, reports the row and then asks for a refresh.
 */
package com.allalor.android.fragment.band;

import android.os.AsyncTask;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.allalor.android.band.model.BandDetails;

public final class BandDetailsLoader extends AsyncTask<Void, Void, BandDetails> {

    private BandDetailsCallback callback;
    private String bandNick;

    @Override
    protected BandDetails doInBackground(Void... params) {
        // Looks up the row whose band_details_band_nick equals the nick given to the constructor,
        // and returns just that single row.
        final From sCount = new Select().from(BandDetails.class);
        sCount.where("band_details_band_nick = ?", this.bandNick);
        return sCount.executeSingle();
    }

    @Override
    protected void onPostExecute(BandDetails result) {
        // With no callback the result is dropped; otherwise onBandUpdated always comes before
        // onRefresh.
        if (callback != null) {
            callback.onBandUpdated(result);
            callback.onRefresh();
        }
    }

    public BandDetailsLoader(final BandDetailsCallback callback, final String bandNick) {
        this.callback = callback;
        this.bandNick = bandNick;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
