/*
 * Gives Mod Menu a factory whose constructor reference builds VelteRenConfigScreen with the parent
 * screen Mod Menu passes in.
 */
package velteren.warehouse.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu 配置界面入口.
 */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return VelteRenConfigScreen::new;
    }
}
