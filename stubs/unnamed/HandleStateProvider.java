// Stands in for the saved-state provider lambda of androidx.lifecycle's SavedStateHandle (RetrofitBuilder kind 6 creates
// it with kind 1): asks the registered providers for their state, then saves every value in the "keys"/"values" form
// that SavedStateHandle.createHandle reads back.
package unnamed;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.Map;

public final class HandleStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final RetrofitBuilder handle;

    public HandleStateProvider(int kind, RetrofitBuilder handle) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public Bundle saveState() {
        Map<String, SavedStateRegistry.SavedStateProvider> providers = (Map) handle.loadingDialog;
        for (Map.Entry<String, SavedStateRegistry.SavedStateProvider> entry : new ArrayList<>(providers.entrySet())) {
            handle.setValue(entry.getValue().saveState(), entry.getKey());
        }
        Map values = (Map) handle.context;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("keys", new ArrayList(values.keySet()));
        bundle.putParcelableArrayList("values", new ArrayList(values.values()));
        return bundle;
    }
}
