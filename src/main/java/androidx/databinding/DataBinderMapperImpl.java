package androidx.databinding;

/**
 * The mapper that DataBindingUtil looks up by name: the app's own layouts (no binding compiler runs
 * in this build, so this class, the app's mapper and BR are written by hand).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.vallenor.library.DataBinderMapperImpl());
    }
}
