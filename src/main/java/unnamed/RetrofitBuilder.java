/*
 * Bundles several unrelated roles into one class: kind records which constructor ran, and five
 * untyped slots hold that role's state. Kind 0 manages four full-screen dialogs for an activity,
 * one per slot. Kind 4 holds an HTTP request's method, headers and body, and kind 5 keeps ordered
 * call adapter and converter factory lists searched by the next* methods. Kind 6 stores keyed
 * values and pushes them into state flows, and kind 8 restores a comma-separated queue from
 * SharedPreferences. The six-argument form serves get(), which builds a service from five
 * providers, and enqueueRequest, which hands a transformed event to a scheduler. Only get() reads
 * kind; every other method casts the slots to what its own role stores, so it must only be called
 * on an instance built for that role.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.dagger.Lazy;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.common.base.Preconditions;
import com.soltetia.network.R;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.inject.Provider;

import kotlinx.coroutines.flow.MutableStateFlow;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;

public final class RetrofitBuilder implements Provider, Lazy {

    /**
     * Set once by the constructor: 0, 2, 4, 5, 6, 8 or 10, or the caller's value for the
     * six-argument form.
     */
    public final int kind;
    /**
     * Holds the activity (kind 0), the host (2), the value map (6) or the preferences (8). For
     * kinds 5 and 10 it is an empty concurrent map. It is the first provider for get() and the
     * transport destination for enqueueRequest.
     */
    public Object context;
    /**
     * Holds the current loading dialog (0), the HTTP method (4), the call factory (5), an empty
     * map (6), the preferences key (8) or the registry (10). It is the second provider for get()
     * and the event name for enqueueRequest.
     */
    public Object loadingDialog;
    /**
     * Holds the no-internet dialog (0), the header builder (4), the base URL (5), a flow map read
     * by setValue (6), the item separator (8) or the key resolver (10). It is the third provider
     * for get() and the payload encoding for enqueueRequest.
     */
    public Object separator;
    /**
     * Holds the bot-warning dialog (0), the request body (4), the converter factory list (5), a
     * second flow map read by setValue (6), the queue (8), the default strategy (2) or an empty
     * list (10). It is the fourth provider for get() and the payload transformer for
     * enqueueRequest.
     */
    public Object converters;
    /**
     * Holds the warning dialog (0), an empty map (4), the call adapter factory list (5), a state
     * provider bound to this instance (6), the executor (8), the default policy (2) or the
     * non-empty map (10). It is the fifth provider for get() and the request context for
     * enqueueRequest.
     */
    public Object adapters;

    /**
     * The flag is never read. Kind is 4, but every slot stays null, unlike the no-argument kind 4
     * constructor.
     */
    public RetrofitBuilder(boolean z) {
        this.kind = 4;
    }

    /**
     * The caller picks kind. get() builds a TaskScheduler for 1, a SyncService for 3 and a
     * SessionService for any other value.
     */
    public RetrofitBuilder(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.context = obj;
        this.loadingDialog = obj2;
        this.separator = obj3;
        this.converters = obj4;
        this.adapters = obj5;
    }

    /**
     * Kind 0: only the activity is set. The four dialog slots start null and are filled as each
     * dialog is shown.
     */
    public RetrofitBuilder(BaseActivity activity) {
        this.kind = 0;
        if (activity != null) {
            this.context = activity;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Kind 5: the executor argument is not stored. The caller's factory lists are kept as given,
     * and their order sets search priority.
     */
    public RetrofitBuilder(Call.Factory callFactory, HttpUrl baseUrl, List list, List list2, Executor executor) {
        this.kind = 5;
        this.context = new ConcurrentHashMap();
        this.loadingDialog = callFactory;
        this.separator = baseUrl;
        this.converters = list;
        this.adapters = list2;
    }

    /**
     * Kind 4 defaults: method GET with no body, an empty header builder and an empty map in
     * adapters.
     */
    public RetrofitBuilder() {
        this.kind = 4;
        this.adapters = Collections.emptyMap();
        this.loadingDialog = "GET";
        this.separator = new Headers.Builder();
    }

    /**
     * Kind 2 keeps the host and installs the DefaultStrategy and DefaultPolicy singletons.
     */
    public RetrofitBuilder(Host host) {
        this.kind = 2;
        if (host != null) {
            this.context = host;
            this.converters = DefaultStrategy.INSTANCE;
            this.adapters = DefaultPolicy.INSTANCE;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Kind 6 copies the initial values, so later puts never touch the caller's map. The flow maps
     * start empty, and a null map throws NullPointerException.
     */
    public RetrofitBuilder(Map map) {
        this.kind = 6;
        if (map != null) {
            this.context = new LinkedHashMap(map);
            this.loadingDialog = new LinkedHashMap();
            this.separator = new LinkedHashMap();
            this.converters = new LinkedHashMap();
            this.adapters = new HandleStateProvider(1, this);
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Kind 8 is a queue saved in SharedPreferences as one comma-separated string under the key
     * topic_operation_queue.
     */
    public RetrofitBuilder(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        this.kind = 8;
        this.converters = new ArrayDeque();
        this.context = sharedPreferences;
        this.loadingDialog = "topic_operation_queue";
        this.separator = ",";
        this.adapters = scheduledThreadPoolExecutor;
    }

    /**
     * Kind 10 requires a non-null registry and resolver, and a non-empty map. An empty map fails
     * Guava's checkArgument with IllegalArgumentException, and a null map throws
     * NullPointerException from isEmpty.
     */
    public RetrofitBuilder(SourceRegistry registry, KeyResolver resolver, HashMap hashMap) {
        this.kind = 10;
        this.context = new ConcurrentHashMap();
        if (registry != null) {
            this.loadingDialog = registry;
            if (resolver != null) {
                this.separator = resolver;
                this.adapters = hashMap;
                Preconditions.checkArgument(!hashMap.isEmpty());
                this.converters = Collections.emptyList();
                return;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    /**
     * Builds a kind 8 queue and refills it from the saved string, keeping item order. A saved
     * value with no separator, even a single item, yields an empty queue.
     */
    public static RetrofitBuilder restoreQueue(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        RetrofitBuilder retrofitBuilder = new RetrofitBuilder(sharedPreferences, scheduledThreadPoolExecutor);
        // All work runs while holding the deque's monitor. The deque is new here, so clear() finds
        // it already empty.
        synchronized (((ArrayDeque)retrofitBuilder.converters)) {
            ((ArrayDeque)retrofitBuilder.converters).clear();
            String string = ((SharedPreferences) retrofitBuilder.context).getString((String) retrofitBuilder.loadingDialog, "");
            if (TextUtils.isEmpty(string) || !string.contains((String) retrofitBuilder.separator)) {
                return retrofitBuilder;
            }
            // Limit -1 keeps trailing empty strings; the loop below drops every empty item anyway.
            // For example, "a,,b," splits into a, "", b, "" and the queue becomes a then b.
            String[] split = string.split((String) retrofitBuilder.separator, -1);
            if (split.length == 0) {
                Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
            }
            for (String str : split) {
                if (!TextUtils.isEmpty(str)) {
                    ((ArrayDeque) retrofitBuilder.converters).add(str);
                }
            }
            return retrofitBuilder;
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(this);
    }

    /**
     * Dismisses any current loading dialog first, so loadingDialog holds at most one. Both message
     * views must exist in the inflated layout but are only checked, not filled.
     */
    public static void showLoadingDialog(RetrofitBuilder retrofitBuilder) {
        retrofitBuilder.dismissLoadingDialog();
        BaseActivity activity = (BaseActivity) retrofitBuilder.context;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, (ViewGroup) null, false);
        int i;
        if ((TextView) ViewUtils.findChildViewById(inflate, R.id.tvMessage) != null) {
            if ((TextView) ViewUtils.findChildViewById(inflate, R.id.tvSubMessage) != null) {
                // The layout root becomes the content view; the cast requires it to be a
                // LinearLayout.
                LinearLayout linearLayout = (LinearLayout) inflate;
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(linearLayout);
                DeviceUtils.hideSystemBars(dialog);
                // Not cancelable, so the user cannot close it; it closes only through
                // dismissLoadingDialog or dismissAll.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background with 0.6 dim draws only the layout's content
                    // over a darkened screen.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setDimAmount(0.6f);
                }
                retrofitBuilder.loadingDialog = dialog;
                dialog.show();
                return;
            }
            i = R.id.tvSubMessage;
        } else {
            i = R.id.tvMessage;
        }
        // Reached only when a required child view is missing; i names the first missing one, and
        // no dialog is shown.
        Logger.reportNull("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    public CallAdapter nextCallAdapter(Type type, Annotation[] annotationArr) {
        Objects.requireNonNull(type, "returnType == null");
        Objects.requireNonNull(annotationArr, "annotations == null");
        List list = (List) this.adapters;
        // The search starts just after the first null entry. indexOf returns -1 when there is
        // none, so the search starts at 0. For example, [A, null, B] skips A and tries only B, and
        // the first non-null adapter wins.
        int indexOf = list.indexOf(null) + 1;
        int size = list.size();
        for (int i = indexOf; i < size; i++) {
            CallAdapter adapter = ((CallAdapterFactory) list.get(i)).create(type, annotationArr);
            if (adapter != null) {
                return adapter;
            }
        }
        // The error message lists exactly the factories that were tried, by class name, in order.
        StringBuilder sb = new StringBuilder("Could not locate call adapter for ");
        sb.append(type);
        sb.append(".\n");
        sb.append("  Tried:");
        int size2 = list.size();
        while (indexOf < size2) {
            sb.append("\n   * ");
            sb.append(((CallAdapterFactory) list.get(indexOf)).getClass().getName());
            indexOf++;
        }
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Teardown for the dialog role: closes all four dialog slots and clears them.
     */
    public void dismissAll() {
        dismissLoadingDialog();

        Dialog dialog = (Dialog) this.converters;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.converters = null;

        Dialog dialog2 = (Dialog) this.adapters;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        this.adapters = null;

        Dialog dialog3 = (Dialog) this.separator;
        if (dialog3 != null) {
            dialog3.dismiss();
        }
        this.separator = null;
    }

    public void dismissLoadingDialog() {
        Dialog dialog = (Dialog) this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The slot is cleared even when nothing was showing, so a later show starts fresh.
        this.loadingDialog = null;
    }

    public void addHeader(String str, String str2) {
        Objects.requireNonNull(str2);
        Headers.Builder headersBuilder = (Headers.Builder) this.separator;
        // getClass() serves only as a null check on the header builder.
        headersBuilder.getClass();
        HeaderUtils.checkName(str);
        HeaderUtils.checkValue(str2, str);
        // Replaces rather than adds: every existing value for the name is removed before
        // appending, so a header set twice keeps only the last value.
        headersBuilder.removeAll(str);
        HeaderUtils.append(headersBuilder, str, str2);
    }

    public void setMethod(String str, RequestBody payload) {
        Objects.requireNonNull(str);
        // An empty method is reported and nothing is stored.
        if (str.length() > 0) {
            if (payload != null) {
                // A body is allowed only for methods that permitsRequestBody accepts. Otherwise
                // the call reports and returns, leaving the previous method and body in place.
                if (!ThrowableUtils.permitsRequestBody(str)) {
                    Logger.reportIllegalArgument("method " + str + " must not have a request body.");
                    return;
                }
            } else if (str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("QUERY") || str.equals("REPORT")) {
                // POST, PUT, PATCH, PROPPATCH, QUERY and REPORT need a body. For example,
                // setMethod("POST", null) reports, while setMethod("GET", null) stores GET.
                Logger.reportIllegalArgument("method " + str + " must have a request body.");
                return;
            }
            // The method and body are stored together, only after both checks pass.
            this.loadingDialog = str;
            this.converters = payload;
            return;
        }
        Logger.reportIllegalArgument("method.isEmpty() == true");
    }

    public Converter nextRequestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2) {
        Objects.requireNonNull(type, "type == null");
        Objects.requireNonNull(annotationArr2, "methodAnnotations == null");
        List list = (List) this.converters;
        int indexOf = list.indexOf(null) + 1;
        int size = list.size();
        for (int i = indexOf; i < size; i++) {
            // Uses the same search rule as nextCallAdapter, but each converter factory is asked by
            // type alone; neither annotation array reaches it.
            Converter converter = ((ConverterFactory) list.get(i)).requestBodyConverter(type);
            if (converter != null) {
                return converter;
            }
        }
        StringBuilder sb = new StringBuilder("Could not locate RequestBody converter for ");
        sb.append(type);
        sb.append(".\n");
        sb.append("  Tried:");
        int size2 = list.size();
        while (indexOf < size2) {
            sb.append("\n   * ");
            sb.append(((ConverterFactory) list.get(indexOf)).getClass().getName());
            indexOf++;
        }
        throw new IllegalArgumentException(sb.toString());
    }

    @Override
    public Object get() {
        // Kinds 1 and 3 build their own objects. Every other kind falls to the default branch,
        // whose casts hold only when context is an InstanceFactory.
        switch (this.kind) {
            case 1:
                // Kind 1 calls get() on all five providers at every call and builds a new
                // TaskScheduler. The third result is itself cast to Provider and passed on
                // unresolved.
                return new TaskScheduler((Executor) ((Provider) this.context).get(), (EventStore) ((Provider) this.loadingDialog).get(), (Provider) ((Provider) this.separator).get(), (WorkScheduler) ((Provider) this.converters).get(), (WorkScheduler) ((Provider) this.adapters).get());
            case 3:
                // Kind 3 follows the same pattern to build a new SyncService on each call.
                return new SyncService((TimeSource) ((Provider) this.context).get(), (EventRepository) ((Provider) this.loadingDialog).get(), (ClientConfig) ((Provider) this.separator).get(), (SyncPolicy) ((Provider) this.converters).get(), (RetryPolicy) ((Provider) this.adapters).get());
            default:
                InstanceFactory holder = (InstanceFactory) this.context;
                AppContext appContext = (AppContext) holder.get();
                return new SessionService(appContext, (EventRepository) ((Provider) this.loadingDialog).get(), (SessionStore) ((Provider) this.separator).get(), (ConfigStore) ((Provider) this.converters).get(), (Dispatcher) ((Provider) this.adapters).get());
        }
    }

    public Converter nextResponseBodyConverter(Type type, Annotation[] annotationArr) {
        Objects.requireNonNull(type, "type == null");
        Objects.requireNonNull(annotationArr, "annotations == null");
        List list = (List) this.converters;
        int indexOf = list.indexOf(null) + 1;
        int size = list.size();
        for (int i = indexOf; i < size; i++) {
            // Uses the same search rule, but each factory also receives the annotations and this
            // builder, giving it access to the registry.
            Converter converter = ((ConverterFactory) list.get(i)).responseBodyConverter(type, annotationArr, this);
            if (converter != null) {
                return converter;
            }
        }
        StringBuilder sb = new StringBuilder("Could not locate ResponseBody converter for ");
        sb.append(type);
        sb.append(".\n");
        sb.append("  Tried:");
        int size2 = list.size();
        while (indexOf < size2) {
            sb.append("\n   * ");
            sb.append(((ConverterFactory) list.get(indexOf)).getClass().getName());
            indexOf++;
        }
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * A null transformer is reported, and nothing is queued. Otherwise the method builds a Request
     * stamped with both clock readings and hands it to the scheduler's executor, which later
     * invokes the callback.
     */
    public void enqueueRequest(QueuedEvent event, TransportScheduleCallback callback) {
        TransportContext destination;
        RequestContext requestContext = (RequestContext) this.adapters;
        TransportContext target = (TransportContext) this.context;
        String str = (String) this.loadingDialog;
        Transformer transformer = (Transformer) this.converters;
        if (transformer != null) {
            Encoding encoding = (Encoding) this.separator;
            TaskScheduler scheduler = requestContext.executor;
            // The event's priority is applied to the stored destination for this request only.
            destination = target.withPriority(event.priority);
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.metadata = new HashMap();
            requestBuilder.eventTime = requestContext.eventClock.getTime();
            requestBuilder.uptime = requestContext.uptimeClock.getTime();
            requestBuilder.name = str;
            // The payload bytes come from the transformer applied to the event payload and are
            // tagged with the stored encoding.
            requestBuilder.content = new EncodedPayload(encoding, (byte[]) transformer.apply(event.payload));
            requestBuilder.code = null;
            RequestOptions requestOptions = event.extras;
            // Options are set only when the event carries extras.
            if (requestOptions != null) {
                requestBuilder.options = requestOptions.value;
            }
            Request request = requestBuilder.build();
            // Sending happens in a ScheduleTask on the scheduler's executor, not inside this call.
            scheduler.executor.execute(new ScheduleTask(scheduler, destination, callback, request, 0));
            return;
        }
        Logger.reportNull("Null transformer");
    }

    /**
     * The arguments come as value first, key second. A null key throws before anything is stored.
     */
    public void setValue(Object obj, String str) {
        Objects.requireNonNull(str);
        ((LinkedHashMap) this.context).put(str, obj);
        // Each of the two flow maps may hold a flow for the key; any flow found receives the new
        // value. Keys without a flow are only stored.
        MutableStateFlow controller = (MutableStateFlow) ((LinkedHashMap) this.separator).get(str);
        if (controller != null) {
            controller.setValue(obj);
        }
        MutableStateFlow controller2 = (MutableStateFlow) ((LinkedHashMap) this.converters).get(str);
        if (controller2 != null) {
            controller2.setValue(obj);
        }
    }

    /**
     * Replaces any current bot-warning dialog. If the close view is missing, the method reports it
     * and converters stays null.
     */
    public void showBotWarning(Action action) {
        Dialog dialog = (Dialog) this.converters;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.converters = null;
        BaseActivity activity = (BaseActivity) this.context;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_bot_warning, (ViewGroup) null, false);
        LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(inflate, R.id.close);
        if (linearLayout != null) {
            LinearLayout linearLayout2 = (LinearLayout) inflate;
            Dialog dialog2 = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog2.setContentView(linearLayout2);
            DeviceUtils.hideSystemBars(dialog2);
            // A click on the close view runs the action through DialogClickListener with code 2.
            linearLayout.setOnClickListener(new DialogClickListener(dialog2, action, 2));
            this.converters = dialog2;
            dialog2.show();
            return;
        }
        Logger.reportNull("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.close)));
    }

    /**
     * Replaces any current no-internet dialog held in separator. The first missing view, dismiss
     * before retry, is reported, and separator then stays null.
     */
    public void showNoInternet(Action retryAction, Action dismissAction) {
        Dialog dialog = (Dialog) this.separator;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.separator = null;
        BaseActivity activity = (BaseActivity) this.context;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_no_internet, (ViewGroup) null, false);
        int i;
        TextView textView = (TextView) ViewUtils.findChildViewById(inflate, R.id.btnDismiss);
        if (textView != null) {
            LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(inflate, R.id.btnRetry);
            if (linearLayout != null) {
                LinearLayout linearLayout2 = (LinearLayout) inflate;
                Dialog dialog2 = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog2.setContentView(linearLayout2);
                DeviceUtils.hideSystemBars(dialog2);
                // Dismiss runs dismissAction with code 0, and retry runs retryAction with code 1.
                textView.setOnClickListener(new DialogClickListener(dialog2, dismissAction, 0));
                linearLayout.setOnClickListener(new DialogClickListener(dialog2, retryAction, 1));
                this.separator = dialog2;
                dialog2.show();
                return;
            }
            i = R.id.btnRetry;
        } else {
            i = R.id.btnDismiss;
        }
        Logger.reportNull("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Replaces any current warning dialog held in adapters. All five views must exist, checked in
     * the order close, description, info pill, title, pill text; the first missing one is
     * reported.
     */
    public void showWarning(String str, String str2, Action action) {
        Dialog dialog = (Dialog) this.adapters;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.adapters = null;
        BaseActivity activity = (BaseActivity) this.context;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, (ViewGroup) null, false);
        int i;
        LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(inflate, R.id.close);
        if (linearLayout != null) {
            TextView textView = (TextView) ViewUtils.findChildViewById(inflate, R.id.description);
            if (textView != null) {
                LinearLayout linearLayout2 = (LinearLayout) ViewUtils.findChildViewById(inflate, R.id.layoutInfoPill);
                if (linearLayout2 != null) {
                    TextView textView2 = (TextView) ViewUtils.findChildViewById(inflate, R.id.title);
                    if (textView2 != null) {
                        TextView textView3 = (TextView) ViewUtils.findChildViewById(inflate, R.id.tvInfoPill);
                        if (textView3 != null) {
                            LinearLayout linearLayout3 = (LinearLayout) inflate;
                            Dialog dialog2 = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                            dialog2.setContentView(linearLayout3);
                            DeviceUtils.hideSystemBars(dialog2);
                            // Only the title and description receive text; the pill views are only
                            // checked for presence.
                            textView2.setText(str);
                            textView.setText(str2);
                            // A click on the close view runs the action with code 3.
                            linearLayout.setOnClickListener(new DialogClickListener(dialog2, action, 3));
                            this.adapters = dialog2;
                            dialog2.show();
                            return;
                        }
                        i = R.id.tvInfoPill;
                    } else {
                        i = R.id.title;
                    }
                } else {
                    i = R.id.layoutInfoPill;
                }
            } else {
                i = R.id.description;
            }
        } else {
            i = R.id.close;
        }
        Logger.reportNull("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Checks only that type and every converter factory entry are non-null. A null entry, which
     * the next*Converter searches treat as a start marker, makes this throw.
     */
    public void validateConverters(Type type, Annotation[] annotationArr) {
        Objects.requireNonNull(type, "type == null");
        List list = (List) this.converters;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Objects.requireNonNull((ConverterFactory) list.get(i));
        }
    }
}
