/*
 * Adapter model that maps row classes to holders: String[] rows, OpEntry rows, Object[] rows and
 * String rows each get their own holder. The constructor adds no rows itself.
 */
package rikka.appops;

import rikka.appops.support.AppOpsManagerCompat;

public class TypeMappingModel extends ItemAdapter {

    public TypeMappingModel() {
        super();

        ((ItemTypeRegistry) getTypes())
                .register(String[].class, TipHolder.CREATOR)
                .register(AppOpsManagerCompat.OpEntry.class, OpEntryHolder.CREATOR)
                .register(Object[].class, TitleHolder.CREATOR)
                .register(String.class, SubtitleHolder.CREATOR);
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }
}
