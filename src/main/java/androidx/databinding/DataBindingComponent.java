package androidx.databinding;

/**
 * The component interface that the data binding step generates into every app (the runtime refers to
 * it and does not ship it). The app has no binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
