package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name; the data binding step generates it into every
 * app. It hands layouts on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.quavino.connectmodicare.AppDataBinderMapper());
    }
}
