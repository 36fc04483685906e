package androidx.databinding;

/**
 * What the data-binding compiler generates for the app's binding adapters: none are instance
 * methods, so it has no members.
 */
public interface DataBindingComponent {
}
