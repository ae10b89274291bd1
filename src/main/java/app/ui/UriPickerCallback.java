/*
 * Handles the Uri returned by a picker, and a null Uri does nothing. Otherwise it flags $name
 * through CacheKeyFactory.setFlag and clears $picked. It then hands a LoadImageAction, built from
 * the context, the Uri and the other states, together with the $logger scope, to s6.E_2.z.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import app.screens.CacheKeyFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class UriPickerCallback implements Function1 {
    public final CoroutineScope $logger;
    public final N.d0_2 $name;
    public final N.d0_2 $picked;
    public final Context $context;
    public final N.d0_2 $information;
    public final N.d0_2 $notes;
    public final N.d0_2 $race;
    public final N.d0_2 $validationError;
    public final N.d0_2 $error;
    public final N.d0_2 $route;

    public UriPickerCallback(CoroutineScope coroutineScope, N.d0_2 mutableState, N.d0_2 mutableState2, Context context, N.d0_2 mutableState3, N.d0_2 mutableState4, N.d0_2 mutableState5, N.d0_2 mutableState6, N.d0_2 mutableState7, N.d0_2 mutableState8) {
        this.$logger = coroutineScope;
        this.$name = mutableState;
        this.$picked = mutableState2;
        this.$context = context;
        this.$information = mutableState3;
        this.$notes = mutableState4;
        this.$race = mutableState5;
        this.$validationError = mutableState6;
        this.$error = mutableState7;
        this.$route = mutableState8;
    }

    @Override
    public final Object invoke(Object arg) {
        Uri pickedUri = (Uri) arg;
        if (pickedUri != null) {
            N.d0_2 name = this.$name;
            // $name is flagged and $picked set to null before the action is built, so both are
            // already in their new state when it is handed on.
            CacheKeyFactory.setFlag(name, true);
            N.d0_2 picked = this.$picked;
            picked.setValue(null);
            LoadImageAction action = new LoadImageAction(this.$context, pickedUri, this.$information, picked, this.$notes, this.$race, this.$validationError, this.$error, this.$route, name, null);
            s6.E_2.z(this.$logger, null, null, action, 3);
        }
        return Unit.INSTANCE;
    }
}
