package android.databinding;

/**
 * The component the data-binding compiler generates for instance binding adapters. This app
 * declares none, so it has no members; DataBindingUtil and the binding classes pass it through.
 */
public interface DataBindingComponent {
}
