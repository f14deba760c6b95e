package com.mivodex.chameleon;

import com.mivodex.chameleon.game.MatchCommands;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.item.ModItems;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * =========================================================================
 *  ChameleonMod ── Fabric Mod 入口
 * =========================================================================
 *
 *  什么是 ModInitializer？
 *   Fabric 框架在启动时会扫描 fabric.mod.json 中的 "main" 字段，
 *   找到对应的类并调用其 onInitialize() 方法。这是 Mod 代码第一个被执行的地方。
 *
 *  本 mod 的核心：
 *   1. 注册物品（ModItems）
 *   2. 注册网络包接收与服务端事件监听（PaintSyncPackets）
 *   3. 注册指令（MatchCommands）
 *   4. 注册联机对战逻辑（MatchManager）
 *
 *  网络包（Packet）解释：
 *   Minecraft 客户端和服务器之间通过"网络包"通信。
 *   每个包都有一个唯一的 Identifier（名字），发送方和接收方靠名字识别。
 *   这里定义的常量就是这些"信封的名字"。
 *
 *   画笔网络包流程：
 *     客户端发送 C2S_SYNC_PAINT 给服务端
 *       → 服务端以发送者 UUID 记录像素数据
 *       → 服务端广播 S2C_SYNC_PAINT 给所有其他在线玩家
 */
public class ChameleonMod implements ModInitializer {

    // Mod ID：必须与 fabric.mod.json 中 "id" 字段一致
    public static final String MOD_ID = "mivodex-chameleon";

    // SLF4J Logger，可以在控制台/日志文件中输出调试信息
    // 用法：LOGGER.info("信息")  LOGGER.warn("警告")  LOGGER.error("错误")
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // 网络包 ID 常量（格式：modid:name）
    public static final class_2960 C2S_SYNC_PAINT = new class_2960(MOD_ID, "sync_paint_c2s");
    public static final class_2960 S2C_SYNC_PAINT = new class_2960(MOD_ID, "sync_paint_s2c");

    // 姿态同步包
    public static final class_2960 C2S_SYNC_POSE = new class_2960(MOD_ID, "sync_pose_c2s");
    public static final class_2960 S2C_SYNC_POSE = new class_2960(MOD_ID, "sync_pose_s2c");

    // 粘性模式：同步"是否粘住/位置/朝向/吸附面"
    public static final class_2960 C2S_SYNC_STICK = new class_2960(MOD_ID, "sync_stick_c2s");
    public static final class_2960 S2C_SYNC_STICK = new class_2960(MOD_ID, "sync_stick_s2c");

    // 鼠鼠嘲讽技能
    public static final class_2960 C2S_TAUNT = new class_2960(MOD_ID, "taunt_c2s");
    public static final class_2960 S2C_TAUNT = new class_2960(MOD_ID, "taunt_s2c");

    // 平坦材质开关广播
    public static final class_2960 C2S_SYNC_FLAT = new class_2960(MOD_ID, "sync_flat_c2s");
    public static final class_2960 S2C_SYNC_FLAT = new class_2960(MOD_ID, "sync_flat_s2c");

    // MIVODEX 联机对战同步包
    public static final class_2960 S2C_MATCH_STATE = new class_2960(MOD_ID, "match_state_s2c");
    public static final class_2960 S2C_HIDE_BOARD = new class_2960(MOD_ID, "hide_board_s2c");
    public static final class_2960 C2S_READY = new class_2960(MOD_ID, "ready_c2s");

    @Override
    public void onInitialize() {
        LOGGER.info("MIVODEX CHAMELEON initializing...");

        // ── 第1步：注册物品 ──────────────────────────────────────────────────
        ModItems.register();

        // ── 第2步：注册网络包接收器 ──────────────────────────────────────────
        // 这里注册"服务端收到画笔数据包时应该做什么"的逻辑
        PaintSyncPackets.register();

        // ── 第3步：注册指令 ──────────────────────────────────────────────────
        MatchCommands.register();

        // ── 第4步：MIVODEX 联机对战 ───────────────────────────────────────────
        MatchManager.register();
    }

    /**
     * 工具方法：构建本 mod 的 Identifier
     * 例：id("whatever") → mivodex-chameleon:whatever
     */
    public static class_2960 id(String path) {
        return new class_2960(MOD_ID, path);
    }
}
