/*
 * Builds the client screen where the mod's feature switches are viewed and edited: a brass-framed
 * panel with two tabs, a scrolling list of switch and stepper rows, and a footer with restore,
 * save and close buttons. The switch values live as draft fields on the screen. They are loaded
 * once in the constructor, either from the server's synced snapshot or from the local
 * WarehouseConfig. Row widgets read and write those fields through lambdas in RowDescriptor, so
 * rebuilding the layout or switching tabs never loses edits. Saving packs the drafts into
 * ConfigFlags and either sends them to the server or writes them to the local config, depending on
 * the mode worked out at load time.
 */
package velteren.warehouse.client;

import velteren.warehouse.WarehouseConfig;
import velteren.warehouse.net.AddonConfigSyncPayload;
import velteren.warehouse.net.AddonConfigUpdatePayload;
import velteren.warehouse.net.ConfigFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_6382;

import org.jetbrains.annotations.Nullable;

/**
 * 尘土哀歌 · 功能开关控制台
 * <p>
 * 信息架构:
 * <ul>
 *   <li>顶部: 模式横幅 (单机 / OP 联机 / 只读联机 / 未同步联机 / 离线)</li>
 *   <li>Tab 栏: 仓库直取 · 入驻与净化</li>
 *   <li>主体: 分类开关行 (左名称/副文 · 右开关或步进器)，带滚动与悬停说明</li>
 *   <li>底部: 恢复默认 · 保存并应用 · 关闭</li>
 * </ul>
 * 提交逻辑:
 * <ul>
 *   <li>离线: 写入 {@link WarehouseConfig#get()} 并立即保存本地</li>
 *   <li>在世界中且有修改权限: 发送 {@link AddonConfigUpdatePayload}</li>
 *   <li>联机但未收到服务端配置或无权限: 仅允许查看</li>
 * </ul>
 */
public final class VelteRenConfigScreen extends class_437 {

    // ---- 蒸汽朋克美术令牌 (ARGB) ----
    private static final int COL_BG_TOP      = 0xD808080C;
    /**
     * The two background values are the top and bottom of the full-screen gradient in
     * method_25420; their alpha is below 0xFF, so they are not fully opaque.
     */
    private static final int COL_BG_BOT      = 0xE814100E;
    private static final int COL_SHELL       = 0xF51A1612;
    private static final int COL_WELL        = 0xFF241C14;
    private static final int COL_WELL_HOVER  = 0xFF2E241A;
    private static final int COL_HEADER      = 0xFF5A3424;
    private static final int COL_BRASS       = 0xFFC89868;
    private static final int COL_COPPER_LIP  = 0xFF8A5238;
    private static final int COL_OUTLINE     = 0xFF383028;
    private static final int COL_TEXT        = 0xFFF0ECE4;
    private static final int COL_TEXT_DIM    = 0xFFB4AA9A;
    private static final int COL_GREEN       = 0xFF2FAE57;
    private static final int COL_GREEN_BG    = 0xFF153822;
    private static final int COL_GOLD        = 0xFFD2A63A;
    private static final int COL_MUTED       = 0xFF4B443C;
    private static final int COL_MUTED_BG    = 0xFF1A1816;
    private static final int COL_BLUE        = 0xFF4AA0E8;

    /**
     * Screen shown again by method_25419; it may be null.
     */
    @Nullable
    private final class_437 parent;

    /** Tab 分类定义 . 每类对应一组功能开关. */
    private enum Tab {
        WAREHOUSE("仓库直取"),
        FIXES("入驻与净化");

        final String label;
        Tab(String label) { this.label = label; }
    }

    /**
     * Selects which rows buildTabRows produces; only the tab buttons' click lambdas change it.
     */
    private Tab activeTab = Tab.WAREHOUSE;
    // ---- 草稿开关状态 (按 Tab 记忆, 切换 Tab 不丢失) ----
    // 仓库直取
    private boolean enabled = true;
    /**
     * All draft fields start at the same values restoreDefaults writes, and are then overwritten
     * by loadDraftState.
     */
    private boolean warehouseCrafting = true;
    private boolean warehouseCurrency = true;
    private boolean warehouseBuilding = true;
    private boolean auditLog = true;
    private int syncIntervalTicks = 20;
    // 入驻与净化
    private boolean lateJoinCareerFix = true;
    private boolean pruneDebugCommands = true;

    // ---- 模式 ----
    private boolean inWorld;
    /**
     * Gates every edit: it is passed to each RowDescriptor as editable, and restoreDefaults and
     * saveAndApply check it.
     */
    private boolean canEditServer;
    private String modeBanner = "";
    /**
     * Footer text used when no row is hovered; restoreDefaults sets it and a tab switch clears it.
     */
    private String hoverHint = "";

    // ---- 布局 ----
    private int panelX, panelY, panelW, panelH;
    private int bodyTop, bodyBottom;
    /**
     * Pixels the row list is shifted up; kept within 0..maxScroll.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;

    /** Tab 与底部按钮 / 主体开关行. */
    private final List<class_4264> chromeButtons = new ArrayList<>();
    private final List<class_4264> bodyWidgets = new ArrayList<>();
    /**
     * Index-parallel to bodyWidgets: row i's descriptor drives widget i, and method_25394 relies
     * on this to find the hovered description.
     */
    private final List<RowDescriptor> currentRows = new ArrayList<>();

    public VelteRenConfigScreen(@Nullable class_437 parent) {
        super(class_2561.method_43471("screen.velteren_warehouse.title"));
        this.parent = parent;
        // Runs before any layout, so the first populateLayout already sees the loaded drafts and
        // canEditServer.
        loadDraftState();
    }

    // ---- 初始化 ----

    private void loadDraftState() {
        class_310 mc = class_310.method_1551();
        inWorld = mc.method_1562() != null;
        AddonConfigSyncPayload synced = ClientConfigState.getServerSync();
        // Three modes: connected with a snapshot takes the server flags and its edit right;
        // connected without one reads the local file but is read-only; not connected reads and
        // edits the local file.
        if (inWorld && synced != null) {
            ConfigFlags flags = synced.flags();
            enabled = flags.enabled();
            warehouseCrafting = flags.warehouseCrafting();
            warehouseCurrency = flags.warehouseCurrency();
            warehouseBuilding = flags.warehouseBuilding();
            auditLog = flags.auditLog();
            syncIntervalTicks = flags.syncIntervalTicks();
            lateJoinCareerFix = flags.lateJoinCareerFix();
            pruneDebugCommands = flags.pruneDebugCommands();
            canEditServer = synced.canEditServer();
            // The banner only labels the mode; single-player still takes the snapshot path and its
            // canEditServer value.
            if (mc.method_1496()) {
                modeBanner = "单人存档 · 实时生效";
            } else if (canEditServer) {
                modeBanner = "联机管理员 (OP) · 保存后热同步全服";
            } else {
                modeBanner = "联机普通玩家 · 仅查看当前服配置";
            }
        } else if (inWorld) {
            // Reloads from disk first so the drafts reflect the saved file rather than an
            // in-memory copy.
            WarehouseConfig.load();
            copyFromServerConfig(WarehouseConfig.get());
            canEditServer = false;
            modeBanner = "联机中 · 服务端未同步，暂仅可浏览";
        } else {
            WarehouseConfig.load();
            copyFromServerConfig(WarehouseConfig.get());
            canEditServer = true;
            modeBanner = "离线配置 · 保存到本地默认设置";
        }
    }

    /** 从服务端配置文件读取开关草稿 (离线或无同步快照时). */
    private void copyFromServerConfig(WarehouseConfig cfg) {
        this.enabled = cfg.enabled;
        this.warehouseCrafting = cfg.warehouseCrafting;
        this.warehouseCurrency = cfg.warehouseCurrency;
        this.warehouseBuilding = cfg.warehouseBuilding;
        this.auditLog = cfg.auditLog;
        this.syncIntervalTicks = cfg.syncIntervalTicks;
        this.lateJoinCareerFix = cfg.lateJoinCareerFix;
        this.pruneDebugCommands = cfg.pruneDebugCommands;
    }

    @Override
    protected void method_25426() {
        // Caps the panel at 448x316 and keeps a 10 px margin on each side in small windows. For
        // example, an 854x480 window gives panelW 448, panelH 316, panelX 203 and panelY 82.
        panelW = Math.min(448, this.field_22789 - 20);
        panelH = Math.min(316, this.field_22790 - 20);
        panelX = (this.field_22789 - panelW) / 2;
        panelY = (this.field_22790 - panelH) / 2;

        // The body area sits between the header and tab bar (68 px) and the tip strip and footer
        // (54 px). With panelY 82 and panelH 316 that gives bodyTop 150 and bodyBottom 344.
        bodyTop = panelY + 68;
        bodyBottom = panelY + panelH - 54;

        populateLayout();
    }

    /**
     * 按当前 Tab 重建分类行与底部按钮。窗口尺寸变化或切换 Tab 时调用。
     */
    private void populateLayout() {
        // Removes the old widgets from the screen before rebuilding. Without this, every tab
        // switch or resize would stack a second set of buttons that still take input.
        method_37067();
        chromeButtons.clear();
        bodyWidgets.clear();
        currentRows.clear();

        // ---- 顶部 Tab 栏 ----
        int tabY = panelY + 42;
        int tabGap = 6;
        int usableW = panelW - 24;
        Tab[] tabs = Tab.values();
        // Splits the usable width evenly between the tabs minus the gaps. With panelW 448, usableW
        // is 424 and each of the two tabs is (424 - 6) / 2 = 209 px.
        int tabW = (usableW - tabGap * (tabs.length - 1)) / tabs.length;
        int tx = panelX + 12;
        for (Tab tab : tabs) {
            boolean selected = tab == activeTab;
            addChromeButton(new ChromeButton(tx, tabY, tabW, 20,
                    class_2561.method_43470(tab.label),
                    selected ? COL_HEADER : COL_WELL,
                    selected ? COL_BRASS : COL_OUTLINE,
                    selected ? COL_TEXT : COL_TEXT_DIM,
                    () -> {
                        // Clicking the active tab does nothing. Another tab resets the scroll and
                        // hint, then rebuilds the whole layout from inside this click handler.
                        if (activeTab != tab) {
                            activeTab = tab;
                            scrollOffset = 0;
                            hoverHint = "";
                            populateLayout();
                        }
                    }));
            tx += tabW + tabGap;
        }

        // ---- 分类开关行 ----
        buildTabRows();

        int rowHeight = 25;
        int rowGap = 4;
        // Each row takes 29 px. Six warehouse rows need 174 px: against a 194 px view maxScroll is
        // 0, while a 98 px view in a 240 px tall window gives maxScroll 76.
        int contentH = currentRows.size() * (rowHeight + rowGap);
        int viewH = Math.max(40, bodyBottom - bodyTop);
        maxScroll = Math.max(0, contentH - viewH);
        // Re-clamps the kept offset, so a resize that shrinks maxScroll cannot leave the list
        // scrolled past its end.
        scrollOffset = Math.clamp(scrollOffset, 0, maxScroll);

        int rowX = panelX + 12;
        // Narrows rows by 8 px when scrolling is possible, leaving room for the 3 px track that
        // method_25394 draws at panelX + panelW - 16.
        int rowW = panelW - 24 - (maxScroll > 0 ? 8 : 0);
        for (int i = 0; i < currentRows.size(); i++) {
            RowDescriptor row = currentRows.get(i);
            // The same formula is used by relayoutBodyRows, so scrolling can move the widgets
            // without rebuilding them.
            int ry = bodyTop + 2 + i * (rowHeight + rowGap) - scrollOffset;
            if (row.isStepper) {
                addBodyButton(new StepperRowWidget(rowX, ry, rowW, rowHeight, row));
            } else {
                addBodyButton(new SwitchRowWidget(rowX, ry, rowW, rowHeight, row));
            }
        }

        // ---- 底部按钮 (固定 chrome) ----
        int footY = panelY + panelH - 28;
        int btnH = 20;
        // Three buttons share usableW with two 6 px gaps; 424 px gives 137 px each.
        int btnW = (usableW - 12) / 3;
        addChromeButton(new ChromeButton(panelX + 12, footY, btnW, btnH,
                class_2561.method_43470("恢复默认"), COL_WELL, COL_OUTLINE, COL_GOLD, this::restoreDefaults));
        addChromeButton(new ChromeButton(panelX + 12 + btnW + 6, footY, btnW, btnH,
                class_2561.method_43470("保存并应用"), COL_GREEN_BG, COL_GREEN, COL_TEXT, this::saveAndApply));
        addChromeButton(new ChromeButton(panelX + 12 + (btnW + 6) * 2, footY, btnW, btnH,
                class_2561.method_43470("关闭"), COL_WELL, COL_COPPER_LIP, COL_TEXT_DIM, this::method_25419));
    }

    /**
     * Registering with the screen lets the button take input; drawing is done by the loops in
     * method_25394.
     */
    private void addChromeButton(class_4264 btn) {
        chromeButtons.add(btn);
        method_37063(btn);
    }

    private void addBodyButton(class_4264 btn) {
        bodyWidgets.add(btn);
        method_37063(btn);
    }

    /** 根据当前 Tab 填充分类开关行. */
    private void buildTabRows() {
        // Every row gets canEditServer as its editable flag, so in read-only modes each row is
        // shown but refuses changes.
        switch (activeTab) {
            case WAREHOUSE -> {
                currentRows.add(RowDescriptor.toggle(
                        "仓库直取总开关",
                        "默认开启 · 关闭后所有流程只用背包材料",
                        () -> enabled, v -> enabled = v, canEditServer,
                        "总开关：开启后制作、做饭、买东西和建造在背包不够时会自动从仓库补齐。"));
                currentRows.add(RowDescriptor.toggle(
                        "制作 / 做饭 / 商人材料",
                        "工作台、烹饪台、蓝图武器、商人及 Boss 掉落",
                        () -> warehouseCrafting, v -> warehouseCrafting = v, canEditServer,
                        "制作装备、做菜、商人换物等需要的命名材料与食材可直接动用仓库。"));
                currentRows.add(RowDescriptor.toggle(
                        "金属货币与郊区迷雾囊",
                        "商人买物、站点解锁与路线开启",
                        () -> warehouseCurrency, v -> warehouseCurrency = v, canEditServer,
                        "花钱买东西、解锁站点或郊区路线时直接扣除仓库里的金属货币和迷雾囊。"));
                currentRows.add(RowDescriptor.toggle(
                        "庇护所翻新与设施建造",
                        "翻新工程、前哨站与基地设施建造",
                        () -> warehouseBuilding, v -> warehouseBuilding = v, canEditServer,
                        "建造基地设施与庇护所翻新时无需先把大量建材拿回背包。"));
                currentRows.add(RowDescriptor.toggle(
                        "仓库扣除审计日志",
                        "在服务端日志记录每次从仓库补发的物品",
                        () -> auditLog, v -> auditLog = v, canEditServer,
                        "联机服排查谁用了哪些仓库材料时使用，默认开启。"));
                currentRows.add(RowDescriptor.stepper(
                        "库存界面刷新间隔",
                        "5~200 ticks (默认 20 ticks = 1 秒)", () -> syncIntervalTicks,
                        v -> syncIntervalTicks = Math.clamp(v, 5, 200), canEditServer,
                        "每隔多少 tick 把仓库可用数量同步一次到工作台与建造界面。"));
            }
            case FIXES -> {
                currentRows.add(RowDescriptor.toggle(
                        "中途加入自动选职业",
                        "进服等待庇护所就绪后解锁 X 键技能书并弹窗",
                        () -> lateJoinCareerFix, v -> lateJoinCareerFix = v, canEditServer,
                        "解决玩家半路加入联机服务器时无法开局选职业的问题。"));
                currentRows.add(RowDescriptor.toggle(
                        "屏蔽遗留调试与作弊指令",
                        "隐藏 185 条作者测试命令，保留 /zz 与按钮交互指令",
                        () -> pruneDebugCommands, v -> pruneDebugCommands = v, canEditServer,
                        "防止普通玩家误触测试/发钱/跳关命令，关闭开关即可无需重启热恢复。"));
            }
        }
    }

    // ---- 操作 ----

    private void restoreDefaults() {
        // Read-only modes stop here and only show the explanation in the footer.
        if (!canEditServer) {
            hoverHint = "联机普通玩家无权修改服务端配置，需 OP 管理员权限。";
            return;
        }
        // 恢复所有 Tab 的默认值
        enabled = true;
        warehouseCrafting = true;
        warehouseCurrency = true;
        warehouseBuilding = true;
        auditLog = true;
        syncIntervalTicks = 20;
        lateJoinCareerFix = true;
        pruneDebugCommands = true;
        hoverHint = "已全部恢复为默认开启状态（点击「保存并应用」生效）";
    }

    private void saveAndApply() {
        // The argument order must match the ConfigFlags constructor, which takes the same fields
        // in the order they are copied in loadDraftState.
        ConfigFlags flags = new ConfigFlags(enabled, warehouseCrafting, warehouseCurrency,
                warehouseBuilding, auditLog, syncIntervalTicks, lateJoinCareerFix, pruneDebugCommands);
        if (canEditServer) {
            // When connected, the change is only sent as a payload, and the server applies it.
            // Offline, the flags are applied straight to the local WarehouseConfig and written to
            // disk.
            if (inWorld && ClientPlayNetworking.canSend(AddonConfigUpdatePayload.TYPE)) {
                ClientPlayNetworking.send(new AddonConfigUpdatePayload(flags));
            } else if (!inWorld) {
                flags.applyTo(WarehouseConfig.get());
                WarehouseConfig.save();
            }
        }
        // 本地即时反馈
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            // The true flag sends the text as overlay text rather than a chat line; the wording
            // and colour follow canEditServer.
            mc.field_1724.method_7353(class_2561.method_43470(canEditServer
                    ? "[尘土哀歌] 开关配置已保存并应用"
                    : "[尘土哀歌] 当前为只读查看模式（需 OP 权限修改）")
                    .method_27692(canEditServer ? class_124.field_1060 : class_124.field_1054), true);
        }
        // Closes the screen after either outcome, so any unsaved draft is dropped.
        method_25419();
    }

    // ---- 滚动 ----

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is taken only when there is overflow and the pointer is inside the body well;
        // otherwise the event goes to the superclass.
        if (maxScroll > 0 && mouseX >= panelX && mouseX <= panelX + panelW
                && mouseY >= bodyTop && mouseY <= bodyBottom) {
            // Each wheel notch moves 18 px; a positive scrollY (wheel up) lowers the offset. For
            // example, offset 10 with scrollY 1 gives -8, which clamps to 0.
            scrollOffset = Math.clamp((int) Math.round(scrollOffset - scrollY * 18), 0, maxScroll);
            relayoutBodyRows();
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Moves the existing widgets vertically only, cheaper than populateLayout, which would
     * recreate them.
     */
    private void relayoutBodyRows() {
        int rowHeight = 25;
        int rowGap = 4;
        for (int i = 0; i < bodyWidgets.size(); i++) {
            class_4264 w = bodyWidgets.get(i);
            w.method_46419(bodyTop + 2 + i * (rowHeight + rowGap) - scrollOffset);
        }
    }

    // ---- 渲染 ----

    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the frame and backdrops; rows, text and the scrollbar are drawn on top by
        // method_25394.
        guiGraphics.method_25296(0, 0, this.field_22789, this.field_22790, COL_BG_TOP, COL_BG_BOT);
        guiGraphics.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, COL_SHELL);
        guiGraphics.method_49601(panelX, panelY, panelW, panelH, COL_BRASS);
        guiGraphics.method_25294(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + 36, COL_HEADER);
        guiGraphics.method_25294(panelX + 1, panelY + 36, panelX + panelW - 1, panelY + 37, COL_BRASS);
        // 主体凹槽
        guiGraphics.method_25294(panelX + 10, bodyTop - 2, panelX + panelW - 10, bodyBottom + 2, 0xCC0E0C0A);
        guiGraphics.method_49601(panelX + 10, bodyTop - 2, panelW - 20,
                bodyBottom - bodyTop + 4, COL_OUTLINE);
        // 底部说明栏底板
        guiGraphics.method_25294(panelX + 10, bodyBottom + 6, panelX + panelW - 10,
                panelY + panelH - 32, 0xD8141210);
        guiGraphics.method_49601(panelX + 10, bodyBottom + 6, panelW - 20,
                panelY + panelH - 32 - (bodyBottom + 6), COL_OUTLINE);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // No superclass render call follows, so each widget is drawn only by the explicit loops
        // below.
        method_25420(guiGraphics, mouseX, mouseY, partialTick);

        // 标题
        guiGraphics.method_51433(this.field_22793,
                "尘土哀歌 · 功能开关控制台", panelX + 14, panelY + 8, COL_TEXT, true);
        guiGraphics.method_51433(this.field_22793, modeBanner, panelX + 14, panelY + 21,
                canEditServer ? COL_GOLD : COL_BLUE, false);

        // 顶部 Tab 与底部按钮
        for (class_4264 chromeBtn : chromeButtons) {
            chromeBtn.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        }

        // 主体开关行 (裁剪滚动区)
        String hoveredDesc = null;
        // The scissor box clips rows that scroll partly above bodyTop or below bodyBottom.
        guiGraphics.method_44379(panelX + 11, bodyTop - 1, panelX + panelW - 11, bodyBottom + 1);
        for (int i = 0; i < bodyWidgets.size(); i++) {
            class_4264 w = bodyWidgets.get(i);
            w.method_25394(guiGraphics, mouseX, mouseY, partialTick);
            // Uses the rows' own hover test, which already ignores the parts outside the well. The
            // size guard keeps the index within currentRows.
            if (w.method_25405(mouseX, mouseY) && i < currentRows.size()) {
                hoveredDesc = currentRows.get(i).description;
            }
        }
        guiGraphics.method_44380();

        // 滚动条
        if (maxScroll > 0) {
            int trackX = panelX + panelW - 16;
            int trackTop = bodyTop + 2;
            int trackH = bodyBottom - bodyTop - 4;
            guiGraphics.method_25294(trackX, trackTop, trackX + 3, trackTop + trackH, COL_OUTLINE);
            // Thumb length is proportional to the visible share, with a minimum of 18 px. For
            // example, trackH 94 and maxScroll 76 give 94 * 94 / 170 = 51 px.
            int thumbH = Math.max(18, (int) ((float) trackH * trackH / (trackH + maxScroll)));
            // Maps the offset onto the free track length: at offset 76 of 76 the thumb sits 94 -
            // 51 = 43 px below trackTop.
            int thumbY = trackTop + (int) ((float) (trackH - thumbH) * scrollOffset / maxScroll);
            guiGraphics.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, COL_BRASS);
        }

        // 底部说明行
        String tip = hoveredDesc != null ? hoveredDesc
                : hoverHint.isEmpty() ? "悬停选项查看说明 · 快捷键 F8 或 /dwhui 随时打开"
                : hoverHint;
        // Trims the tip to the strip width so long descriptions don't run past the panel.
        String clipped = this.field_22793.method_27523(tip, panelW - 30);
        guiGraphics.method_51433(this.field_22793, clipped, panelX + 15, bodyBottom + 10,
                COL_TEXT_DIM, false);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        // Hands control back to the parent screen; a null parent is passed on as is.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }


    /** 分类行描述 . 切换 Tab 时重建. */
    private record RowDescriptor(
            String title, String subtitle, String description,
            BooleanSupplier boolGetter, Consumer<Boolean> boolSetter,
            IntSupplier intGetter, IntConsumer intSetter,
            boolean editable, boolean isStepper) {

        static RowDescriptor toggle(String title, String subtitle, BooleanSupplier getter,
                                    Consumer<Boolean> setter,
                                    boolean editable, String description) {
            return new RowDescriptor(title, subtitle, description, getter, setter,
                    null, null, editable, false);
        }

        static RowDescriptor stepper(String title, String subtitle, IntSupplier getter,
                                     IntConsumer setter, boolean editable, String description) {
            return new RowDescriptor(title, subtitle, description, null, null,
                    getter, setter, editable, true);
        }
    }

    /** Tab 与底部动作按钮. */
    private final class ChromeButton extends class_4264 {
        private final int bg;
        private final int border;
        private final int textColor;
        private final Runnable action;

        ChromeButton(int x, int y, int w, int h, class_2561 msg, int bg, int border, int textColor, Runnable action) {
            super(x, y, w, h, msg);
            this.bg = bg;
            this.border = border;
            this.textColor = textColor;
            this.action = action;
        }

        @Override
        public void method_25306() {
            action.run();
        }

        @Override
        protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The hover state lightens each RGB channel by 18 through mixHighlight.
            int fillCol = method_25367() ? mixHighlight(bg) : bg;
            int outCol = method_25367() ? COL_GOLD : border;
            guiGraphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                    method_46427() + method_25364(), fillCol);
            guiGraphics.method_49601(method_46426(), method_46427(), method_25368(), method_25364(), outCol);
            // The vertical offset (height - 8) / 2 centres text about 8 px tall; with height 20 it
            // starts 6 px down.
            guiGraphics.method_27534(VelteRenConfigScreen.this.field_22793, method_25369(),
                    method_46426() + method_25368() / 2, method_46427() + (method_25364() - 8) / 2, textColor);
        }

        @Override
        protected void method_47399(class_6382 output) {
            this.method_37021(output);
        }
    }

    /** 开关分类行: 左侧标题+副文，右侧状态胶囊. */
    private final class SwitchRowWidget extends class_4264 {
        private final RowDescriptor row;

        SwitchRowWidget(int x, int y, int w, int h, RowDescriptor row) {
            super(x, y, w, h, class_2561.method_43470(row.title));
            this.row = row;
            // Non-editable rows are made inactive as well as guarded in method_25306.
            this.field_22763 = row.editable;
        }

        @Override
        public void method_25306() {
            if (!row.editable) return;
            // Reads the current value through the getter, so the flip is always based on the live
            // draft field.
            boolean next = !row.boolGetter.getAsBoolean();
            row.boolSetter.accept(next);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // A row scrolled out of the well takes no click, so a footer button over it gets it.
            return method_25405(mouseX, mouseY) && super.method_25402(mouseX, mouseY, button);
        }

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            // 只在滚动可视区内响应悬停
            return mouseY >= bodyTop && mouseY <= bodyBottom
                    && mouseX >= method_46426() && mouseX < method_46426() + method_25368()
                    && mouseY >= method_46427() && mouseY < method_46427() + method_25364();
        }

        @Override
        protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = method_25405(mouseX, mouseY);
            guiGraphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                    method_46427() + method_25364(), hovered ? COL_WELL_HOVER : COL_WELL);
            guiGraphics.method_49601(method_46426(), method_46427(), method_25368(), method_25364(),
                    hovered && row.editable ? COL_BRASS : COL_OUTLINE);

            boolean val = row.boolGetter.getAsBoolean();
            guiGraphics.method_51433(VelteRenConfigScreen.this.field_22793,
                    row.title, method_46426() + 8, method_46427() + 3, COL_TEXT, false);
            guiGraphics.method_51433(VelteRenConfigScreen.this.field_22793,
                    row.subtitle, method_46426() + 8, method_46427() + 14, COL_TEXT_DIM, false);

            // 状态胶囊 (右侧)
            int pillW = row.editable ? 54 : 68;
            int pillX = method_46426() + method_25368() - pillW - 6;
            int pillY = method_46427() + 4;
            int pillH = method_25364() - 8;
            int pillBg = val ? COL_GREEN_BG : COL_MUTED_BG;
            int pillBorder = row.editable ? (val ? COL_GREEN : COL_MUTED) : COL_OUTLINE;
            String label = !row.editable ? (val ? "开 (只读)" : "关 (只读)")
                    : (val ? "已开启" : "已关闭");
            int textCol = !row.editable ? COL_TEXT_DIM : (val ? COL_GREEN : COL_TEXT_DIM);
            guiGraphics.method_25294(pillX, pillY, pillX + pillW, pillY + pillH, pillBg);
            guiGraphics.method_49601(pillX, pillY, pillW, pillH, pillBorder);
            guiGraphics.method_25300(VelteRenConfigScreen.this.field_22793, label,
                    pillX + pillW / 2, pillY + (pillH - 8) / 2, textCol);
        }

        @Override
        protected void method_47399(class_6382 output) {
            this.method_37021(output);
        }
    }

    /** 步进器行: 左侧标题+副文，右侧 [-] 数值 [+]. */
    private final class StepperRowWidget extends class_4264 {
        private final RowDescriptor row;

        StepperRowWidget(int x, int y, int w, int h, RowDescriptor row) {
            super(x, y, w, h, class_2561.method_43470(row.title));
            this.row = row;
            this.field_22763 = row.editable;
        }

        @Override
        public void method_25306() {
            // The press path raises the value by 5 and goes back to 5 once past 200: 195 becomes
            // 200, but 200 gives 205, which wraps to 5.
            if (row.editable) {
                int v = row.intGetter.getAsInt() + 5;
                row.intSetter.accept(v > 200 ? 5 : v);
            }
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Mouse clicks are handled here without calling super, so only left clicks on the two
            // 18 px zones change the value; clicks elsewhere on the row return false.
            if (row.editable && method_25405(mouseX, mouseY) && button == 0) {
                // The zones match the drawing in method_48579. With a row ending at x 639, minus
                // covers 557..574 and plus covers 615..632.
                int minusX = method_46426() + method_25368() - 82;
                int plusX = method_46426() + method_25368() - 24;
                int cur = row.intGetter.getAsInt();
                if (mouseX >= minusX && mouseX < minusX + 18) {
                    // The row's setter clamps the result, so 5 minus 5 stays 5 and 200 plus 5
                    // stays 200.
                    row.intSetter.accept(cur - 5);
                    method_25354(class_310.method_1551().method_1483());
                    return true;
                }
                if (mouseX >= plusX && mouseX < plusX + 18) {
                    row.intSetter.accept(cur + 5);
                    // Plays the press sound through the client's sound manager, since super's
                    // click handling that would do so is skipped.
                    method_25354(class_310.method_1551().method_1483());
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            // Same well-bounded hover test as SwitchRowWidget, so rows scrolled out of view
            // neither react nor take clicks.
            return mouseY >= bodyTop && mouseY <= bodyBottom
                    && mouseX >= method_46426() && mouseX < method_46426() + method_25368()
                    && mouseY >= method_46427() && mouseY < method_46427() + method_25364();
        }

        @Override
        protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = method_25405(mouseX, mouseY);
            guiGraphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                    method_46427() + method_25364(), hovered ? COL_WELL_HOVER : COL_WELL);
            guiGraphics.method_49601(method_46426(), method_46427(), method_25368(), method_25364(),
                    hovered && row.editable ? COL_BRASS : COL_OUTLINE);

            guiGraphics.method_51433(VelteRenConfigScreen.this.field_22793,
                    row.title, method_46426() + 8, method_46427() + 3, COL_TEXT, false);
            guiGraphics.method_51433(VelteRenConfigScreen.this.field_22793,
                    row.subtitle, method_46426() + 8, method_46427() + 14, COL_TEXT_DIM, false);

            int cur = row.intGetter.getAsInt();
            int minusX = method_46426() + method_25368() - 82;
            // The value box spans right-62 to right-26, between the minus zone ending at right-64
            // and the plus zone starting at right-24.
            int valX = method_46426() + method_25368() - 62;
            int plusX = method_46426() + method_25368() - 24;
            int btnY = method_46427() + 4;
            int btnH = method_25364() - 8;

            // [-]
            guiGraphics.method_25294(minusX, btnY, minusX + 18, btnY + btnH, COL_MUTED_BG);
            guiGraphics.method_49601(minusX, btnY, 18, btnH, row.editable ? COL_BRASS : COL_OUTLINE);
            guiGraphics.method_25300(VelteRenConfigScreen.this.field_22793,
                    "-", minusX + 9, btnY + 4, row.editable ? COL_TEXT : COL_TEXT_DIM);
            // 数值
            guiGraphics.method_25294(valX, btnY, valX + 36, btnY + btnH, 0xFF141210);
            guiGraphics.method_49601(valX, btnY, 36, btnH, COL_OUTLINE);
            // The number is drawn with a trailing "t" for ticks and is gold whether or not the row
            // is editable.
            guiGraphics.method_25300(VelteRenConfigScreen.this.field_22793,
                    cur + "t", valX + 18, btnY + 4, COL_GOLD);
            // [+]
            guiGraphics.method_25294(plusX, btnY, plusX + 18, btnY + btnH, COL_MUTED_BG);
            guiGraphics.method_49601(plusX, btnY, 18, btnH, row.editable ? COL_BRASS : COL_OUTLINE);
            guiGraphics.method_25300(VelteRenConfigScreen.this.field_22793,
                    "+", plusX + 9, btnY + 4, row.editable ? COL_TEXT : COL_TEXT_DIM);
        }

        @Override
        protected void method_47399(class_6382 output) {
            this.method_37021(output);
        }
    }

    /**
     * Keeps alpha and adds 18 to each colour channel, capped at 255. For example, 0xFF241C14
     * becomes 0xFF362E26.
     */
    private static int mixHighlight(int argb) {
        int a = argb & 0xFF000000;
        int r = Math.min(255, ((argb >> 16) & 255) + 18);
        int g = Math.min(255, ((argb >> 8) & 255) + 18);
        int b = Math.min(255, (argb & 255) + 18);
        return a | (r << 16) | (g << 8) | b;
    }
}
