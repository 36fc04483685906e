package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil loads: the app's mapper and, through it, every module's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.chat.qsai.DataBinderMapperImpl());
    }
}
