/*
 * Keeps per-player disguise state on the server in four concurrent maps keyed by UUID (paint
 * bytes, pose name, stick snapshot, flat-shading flag) and relays every change to the other
 * players. register() installs client-to-server receivers that read the buffer on the network
 * thread, then hand plain values to a handleXxx method on the server thread through
 * server.execute. Each handler checks the MatchManager phase and role, updates its map and fans
 * the change out through the matching sendXxx writer. The join hook replays every map to the
 * newcomer, and the disconnect hook drops the leaving player's entries. A damage hook and an
 * end-of-tick hook enforce the stick state from serverStickData, while forceUnstick and
 * clearMatchVisuals let other code reset it.
 */
package com.mivodex.chameleon;

import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

/**
 * =========================================================================
 *  PaintSyncPackets ── 画笔/姿态/粘性/平坦材质数据的网络同步逻辑
 * =========================================================================
 *
 *  功能：
 *   客户端把自己的数据发给服务端，服务端缓存后广播给其他在线玩家。
 *
 *  画笔包内容：
 *   - 目标玩家 UUID（两个 long）
 *   - 像素数据（先写 VarInt 长度，再写 byte[]）
 *
 *  流程：
 *   客户端 → C2S 包 → 服务端 handleXxxUpdate()
 *     → 保存数据（serverXxxData 字典）
 *     → 广播给其他玩家（S2C 包）
 *
 *  新玩家加入时（on join）：
 *   立刻把所有已缓存的数据发给新玩家，让他看到所有人的伪装。
 */
public class PaintSyncPackets {

    // ── 服务端数据缓存 ─────────────────────────────────────────────────────
    // Key: 玩家 UUID
    // Value: 该玩家的画笔像素数据
    private static final Map<UUID, byte[]> serverPaintData = new ConcurrentHashMap<>();

    // Key: 玩家 UUID
    // Value: 该玩家当前的姿态名
    private static final Map<UUID, String> serverPoseData = new ConcurrentHashMap<>();

    /** 粘性状态快照（用于新玩家加入时补发） */
    public record StickRecord(boolean stuck, double x, double y, double z, float yaw, float pitch, byte faceId) {}

    // Key: 玩家 UUID
    // Value: 粘性状态（是否粘住 + 位置旋转与吸附面）
    private static final Map<UUID, StickRecord> serverStickData = new ConcurrentHashMap<>();

    /** 记录每个玩家的"平坦材质模式"开关 */
    private static final Map<UUID, Boolean> serverFlatShading = new ConcurrentHashMap<>();

    // ── 注册所有网络包接收器 ──────────────────────────────────────────────

    public static void register() {

        // ── 接收 C2S：新的画笔数据 ───────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                ChameleonMod.C2S_SYNC_PAINT,
                (server, player, handler, buf, sender) -> {
                    // 读取玩家 UUID（2个 long）
                    UUID targetUuid = buf.method_10790();
                    // 读取像素数据（先读长度，再读内容）
                    int length = buf.method_10816();
                    // The VarInt length comes from the client, so it is checked against the bytes
                    // left before any array is allocated; for example, a claimed length of 5000
                    // with 300 readable bytes drops the packet silently and nothing is cached.
                    if (length < 0 || length > buf.readableBytes()) {
                        return;
                    }
                    // The bytes are copied into a fresh array here, because the lambda given to
                    // server.execute runs after this callback has returned and must not touch the
                    // buffer.
                    byte[] pixelData = new byte[length];
                    buf.readBytes(pixelData);

                    // 在服务端主线程处理（接收回调运行在网络线程）
                    server.execute(() -> handlePaintUpdate(server, player, targetUuid, pixelData));
                }
        );

        // ── 接收 C2S：姿态同步 ─────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                ChameleonMod.C2S_SYNC_POSE,
                (server, player, handler, buf, sender) -> {
                    // The name is read into a String before scheduling, so the server-thread task
                    // captures only that value and not the buffer.
                    String poseName = buf.method_10800(128);
                    server.execute(() -> handlePoseUpdate(server, player, poseName));
                }
        );

        // ── 接收 C2S：粘性同步 ─────────────────────────────────────────
        // action（byte）：
        // - 2: 解除粘性
        // - 其他: 粘住并锁定位置（为 0 时额外校验吸附面方块）
        ServerPlayNetworking.registerGlobalReceiver(
                ChameleonMod.C2S_SYNC_STICK,
                (server, player, handler, buf, sender) -> {
                    // The fields must be read in exactly the order the client writes them: action
                    // byte, three position doubles, yaw and pitch floats, then the face byte.
                    byte action = buf.readByte();
                    double x = buf.readDouble();
                    double y = buf.readDouble();
                    double z = buf.readDouble();
                    float yaw = buf.readFloat();
                    float pitch = buf.readFloat();
                    byte faceId = buf.readByte();
                    server.execute(() -> handleStickUpdate(server, player, action, x, y, z, yaw, pitch, faceId));
                }
        );

        // ── 接收 C2S：鼠鼠嘲讽 ─────────────────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                ChameleonMod.C2S_TAUNT,
                (server, player, handler, buf, sender) -> {
                    // The taunt packet has no payload; only the sending player's identity and
                    // position matter.
                    server.execute(() -> handleTaunt(server, player));
                }
        );

        // ── 接收 C2S：平坦材质开关广播 ──────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                ChameleonMod.C2S_SYNC_FLAT,
                (server, player, handler, buf, sender) -> {
                    boolean flat = buf.readBoolean();
                    server.execute(() -> handleFlatUpdate(server, player, flat));
                }
        );

        // ── 玩家加入服务器时：把已有数据发给新玩家 ──────────────────────
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // 刚加入的这个玩家对象
            class_3222 joinedPlayer = handler.method_32311();

            // 把已缓存的所有画笔数据发给这个新玩家
            for (var entry : serverPaintData.entrySet()) {
                // A newcomer receives paint, then pose, then stick, then flat state for every
                // cached player, including entries left by players still online.
                sendPaintData(joinedPlayer, entry.getKey(), entry.getValue());
            }
            // 同样同步姿态
            for (var entry : serverPoseData.entrySet()) {
                sendPoseData(joinedPlayer, entry.getKey(), entry.getValue());
            }
            // 同样同步粘性
            for (var entry : serverStickData.entrySet()) {
                sendStickData(joinedPlayer, entry.getKey(), entry.getValue());
            }
            // 同样同步平坦材质模式
            for (var entry : serverFlatShading.entrySet()) {
                sendFlatData(joinedPlayer, entry.getKey(), entry.getValue());
            }
            // 默认：新玩家记为开启平坦材质，并广播给所有人
            serverFlatShading.putIfAbsent(joinedPlayer.method_5667(), true);
            broadcastFlat(server, joinedPlayer.method_5667(), true);
        });

        // 玩家退出时清理缓存（防内存泄漏）
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // All four maps are keyed by the same UUID, so one lookup clears the player from
            // paint, pose, stick and flat state.
            UUID id = handler.method_32311().method_5667();
            serverPaintData.remove(id);
            serverPoseData.remove(id);
            serverStickData.remove(id);
            serverFlatShading.remove(id);
            // 复位粘住时设置的实体标志
            handler.method_32311().method_5875(false);
            // These two resets undo the flags that handleStickUpdate and the tick hook set with
            // method_5875(true) and field_5960 = true.
            handler.method_32311().field_5960 = false;
        });

        // ── 服务端：粘住期间拒绝该特定类型的伤害，其余伤害照常 ────────
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Returning false from ALLOW_DAMAGE cancels the hit. For a stuck player, only damage
            // whose source matches class_8111.field_42340 is refused; any other source, and any
            // non-stuck player, passes.
            if (entity instanceof class_3222 player) {
                StickRecord rec = serverStickData.get(player.method_5667());
                if (rec != null && rec.stuck()) {
                    return !source.method_49708(class_8111.field_42340);
                }
            }
            return true;
        });

        // ── 服务端：粘住期间每 tick 锁定位置与朝向 ────────────────
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // handleStickUpdate only stores records with stuck set to true, and a release removes
            // the entry, so in practice every entry seen here belongs to a stuck player.
            for (Map.Entry<UUID, StickRecord> e : serverStickData.entrySet()) {
                StickRecord rec = e.getValue();
                if (!rec.stuck()) continue;

                // A UUID whose player is not found on the player list yields null and is skipped,
                // so the record stays until disconnect or clearMatchVisuals removes it.
                class_3222 p = server.method_3760().method_14602(e.getKey());
                if (p == null) continue;

                // Both flags are re-applied every tick, so other code that clears them on a stuck
                // player is overridden on the next tick.
                p.method_5875(true);
                p.field_5960 = true;

                // 清零速度与跌落距离；偏离记录位置时传送回去，否则直接校正位置与朝向
                p.method_18800(0.0, 0.0, 0.0);
                p.field_6017 = 0.0F;
                double dx = p.method_23317() - rec.x();
                double dy = p.method_23318() - rec.y();
                double dz = p.method_23321() - rec.z();
                // The threshold is a squared distance, so it stands for 0.01 blocks. A 0.02 drift
                // on x gives 0.0004, which is above it and triggers a teleport through
                // field_13987. A 0.005 drift gives 0.000025, so the position and rotation are set
                // directly instead.
                if (dx * dx + dy * dy + dz * dz > 0.0001) {
                    p.field_13987.method_14363(rec.x(), rec.y(), rec.z(), rec.yaw(), rec.pitch());
                } else {
                    p.method_5814(rec.x(), rec.y(), rec.z());
                    p.method_36456(rec.yaw());
                    p.method_36457(rec.pitch());
                }
            }
        });

        // This is reached once, after every receiver and event hook above has been registered.
        ChameleonMod.LOGGER.info("Paint / Pose / Stick / Taunt sync registered (C2S + S2C)");
    }

    /**
     * 处理一次"鼠鼠嘲讽"请求
     *  - 非 IDLE 阶段时，只允许可使用藏匿方能力的玩家使用。
     *  - 大厅（LOBBY）与结算（RESULTS）阶段不处理。
     *  - 把 sender 的位置广播给同维度、64 格内的其他玩家。
     */
    private static void handleTaunt(MinecraftServer server, class_3222 sender) {
        // This returns only when both conditions hold, so in the IDLE phase any player may taunt.
        // In other phases, only players with hider abilities get past this check.
        if (!MatchManager.canUseHiderAbilities(sender.method_5667())
                && MatchManager.getPhase() != MatchPhase.IDLE) {
            return; // 非藏匿方不触发
        }
        // The LOBBY and RESULTS check comes second, so these phases block even hiders.
        if (MatchManager.getPhase() == MatchPhase.LOBBY
                || MatchManager.getPhase() == MatchPhase.RESULTS) {
            return; // 非对局阶段不嘲讽
        }

        // 64 格内同维度广播（平方距离 4096）
        for (class_3222 other : PlayerLookup.world(sender.method_51469())) {
            if (other == sender) continue;
            if (other.method_5858(sender) > 4096.0) continue;
            // A new buffer is built for each recipient rather than one buffer being shared,
            // because each send takes its own buffer.
            class_2540 buf = PacketByteBufs.create();
            buf.method_10797(sender.method_5667());
            buf.writeDouble(sender.method_23317());
            buf.writeDouble(sender.method_23318());
            buf.writeDouble(sender.method_23321());
            ServerPlayNetworking.send(other, ChameleonMod.S2C_TAUNT, buf);
        }
    }

    /**
     * Unlike paint, pose and stick, flat-shading changes are accepted in every phase and for every
     * role.
     */
    private static void handleFlatUpdate(MinecraftServer server, class_3222 sender, boolean flat) {
        UUID id = sender.method_5667();
        serverFlatShading.put(id, flat);
        broadcastFlat(server, id, flat);
    }

    /**
     * This loop also sends to the target player itself, whereas the paint, pose and stick
     * broadcasts skip the sender.
     */
    private static void broadcastFlat(MinecraftServer server, UUID targetUuid, boolean flat) {
        for (class_3222 other : server.method_3760().method_14571()) {
            sendFlatData(other, targetUuid, flat);
        }
    }

    /**
     * The payload is the target UUID followed by one boolean. The join hook and broadcastFlat both
     * use this writer.
     */
    public static void sendFlatData(class_3222 recipient, UUID targetUuid, boolean flat) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(targetUuid);
        buf.writeBoolean(flat);
        ServerPlayNetworking.send(recipient, ChameleonMod.S2C_SYNC_FLAT, buf);
    }

    /** 服务端处理一次画笔更新：缓存 + 广播 */
    private static void handlePaintUpdate(MinecraftServer server,
                                          class_3222 sender,
                                          UUID targetUuid,
                                          byte[] pixelData) {
        // 服务端强制校验：只允许"本人"提交自己的画笔数据（不信任客户端发来的 targetUuid）
        targetUuid = sender.method_5667();

        // 阶段权限：
        // - 大厅/结算页：忽略
        // - 对局中：仅可使用藏匿方能力的玩家可改
        MatchPhase phase = MatchManager.getPhase();
        // Phases that are neither LOBBY nor RESULTS and do not report isActiveMatch(), such as
        // IDLE, let any player paint.
        if (phase == MatchPhase.LOBBY || phase == MatchPhase.RESULTS) return;
        if (phase.isActiveMatch()) {
            if (!MatchManager.canUseHiderAbilities(sender.method_5667())) return;
        }
        // 缓存一份（方便新玩家加入时补发）
        serverPaintData.put(targetUuid, pixelData);

        // 广播给其他所有玩家（不广播给自己）
        for (class_3222 other : server.method_3760().method_14571()) {
            // The sender is skipped because its own client already holds the pixels it just sent.
            if (other.method_5667().equals(targetUuid)) continue; // 不发回给自己
            sendPaintData(other, targetUuid, pixelData);
        }
    }

    /** 把单个玩家的画笔数据发送给指定目标玩家 */
    public static void sendPaintData(class_3222 recipient,
                                     UUID targetUuid,
                                     byte[] pixelData) {
        // The layout here (UUID, VarInt length, raw bytes) matches what the C2S receiver reads,
        // and a length of 0 is how clearMatchVisuals signals a clear.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(targetUuid);
        buf.method_10804(pixelData.length);
        buf.writeBytes(pixelData);
        ServerPlayNetworking.send(recipient, ChameleonMod.S2C_SYNC_PAINT, buf);
    }

    /** 读取服务端缓存的画笔数据 */
    public static byte[] getServerPaintData(UUID uuid) {
        // Returns null for a player who has never painted, has left, or whose paint was cleared by
        // clearMatchVisuals.
        return serverPaintData.get(uuid);
    }

    /** 服务端处理一次姿态更新：缓存 + 广播 */
    private static void handlePoseUpdate(MinecraftServer server, class_3222 sender, String poseName) {
        // The pose is always stored under the sender's own UUID; the packet carries no target.
        UUID targetUuid = sender.method_5667();

        // poseName 为空表示清除姿态 → 任何阶段都允许清除自己
        boolean clearing = (poseName == null || poseName.isEmpty());
        // A clear skips the phase gate entirely, so a player can drop their pose even in LOBBY or
        // RESULTS.
        if (!clearing) {
            // 阶段权限：
            // - 大厅/结算页：忽略
            // - 对局中：仅可使用藏匿方能力的玩家可改
            MatchPhase phase = MatchManager.getPhase();
            if (phase == MatchPhase.LOBBY || phase == MatchPhase.RESULTS) {
                return;
            } else if (phase.isActiveMatch()) {
                if (!MatchManager.canUseHiderAbilities(sender.method_5667())) return;
            }
        }

        // A clear removes the entry rather than storing an empty string, so a newcomer never
        // receives this pose on join.
        if (clearing) {
            serverPoseData.remove(targetUuid);
        } else {
            serverPoseData.put(targetUuid, poseName);
        }

        for (class_3222 other : server.method_3760().method_14571()) {
            if (other.method_5667().equals(targetUuid)) continue;
            // A clear goes out as an empty string, which is the same signal clearMatchVisuals
            // sends.
            sendPoseData(other, targetUuid, clearing ? "" : poseName);
        }
    }

    /** 把单个玩家的姿态数据发送给指定目标玩家（空字符串表示清除） */
    public static void sendPoseData(class_3222 recipient, UUID targetUuid, String poseName) {
        // This writes the UUID, then the pose string. The join replay calls it with the stored
        // name, and handlePoseUpdate calls it with an empty name for a clear.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(targetUuid);
        buf.method_10814(poseName);
        ServerPlayNetworking.send(recipient, ChameleonMod.S2C_SYNC_POSE, buf);
    }

    /** 服务端处理一次"粘住/解除"：缓存 + 广播 */
    private static void handleStickUpdate(MinecraftServer server,
                                          class_3222 sender,
                                          byte action,
                                          double x, double y, double z,
                                          float yaw, float pitch,
                                          byte faceId) {
        // 阶段/权限：
        // - 大厅/结算页：忽略
        // - 对局中：Seeker 与观察者不允许；Hider 需可使用藏匿方能力
        MatchPhase phase = MatchManager.getPhase();
        // During an active match, a role that is none of SEEKER, SPECTATOR or HIDER passes this
        // gate unchecked, as do all roles outside LOBBY, RESULTS and active-match phases.
        if (phase == MatchPhase.LOBBY || phase == MatchPhase.RESULTS) return;
        if (phase.isActiveMatch()) {
            MatchRole role = MatchManager.getRole(sender.method_5667());
            if (role == MatchRole.SEEKER || role == MatchRole.SPECTATOR) return;
            if (role == MatchRole.HIDER && !MatchManager.canUseHiderAbilities(sender.method_5667())) return;
        }

        UUID id = sender.method_5667();
        // Release skips the distance and block checks. The coordinates the client sent are only
        // echoed in the broadcast record with stuck set to false.
        if (action == 2) {
            // 解除粘性，并广播解除给其他人
            serverStickData.remove(id);
            sender.method_5875(false);
            sender.field_5960 = false;
            broadcastStick(sender, new StickRecord(false, x, y, z, yaw, pitch, faceId));
            return;
        }

        // 根据 faceId 求吸附面方向，无效时回退为 NORTH
        class_2350 face = class_2350.method_10143(faceId);
        if (face == null) face = class_2350.field_11043;

        // method_5707 returns a squared distance, so 64 means 8 blocks. A request 9 blocks away
        // gives 81 and is rejected before any state changes.
        class_243 pos = new class_243(x, y, z);
        // 与请求位置的平方距离超过 64（即 8 格）则拒绝
        if (sender.method_5707(pos) > 64.0D) return;

        // action 为 0 时：从 pos 沿吸附面反方向退 0.5 格探测方块，为空气则再试一个备用点，仍为空气则拒绝
        class_2338 probe =
                class_2338.method_49638(
                        pos.method_1020(class_243.method_24954(face.method_10163()).method_1021(0.5)));
        // The probe is half of face.method_10163() behind pos. Only action 0 checks it: any action
        // other than 0 or 2 sticks with no block check at all. If the first probe is air, one more
        // probe is tried before rejecting.
        if (sender.method_37908().method_8320(probe).method_26215() && action == 0) {
            // 备用探测点：上移 0.5 后沿吸附面反方向退 0.45
            probe = class_2338.method_49638(
                    pos.method_1031(0.0, 0.5, 0.0).method_1020(class_243.method_24954(face.method_10163()).method_1021(0.45)));
            // When both probe blocks are air, the request ends here and nothing is stored or
            // broadcast.
            if (sender.method_37908().method_8320(probe).method_26215()) return;
        }

        // Storing the record first means the tick hook starts locking the player on the same tick,
        // with the values from this request.
        StickRecord record = new StickRecord(true, x, y, z, yaw, pitch, faceId);
        serverStickData.put(id, record);
        sender.method_5875(true);
        sender.field_5960 = true;
        // 速度/跌落距离归零，并传送到粘住位置
        sender.method_18800(0.0, 0.0, 0.0);
        sender.field_6017 = 0.0F;
        // Velocity and fall distance are zeroed before the teleport, so no momentum or stored fall
        // damage carries into the stuck pose.
        sender.field_13987.method_14363(x, y, z, yaw, pitch);

        // Only the other players are told; the sender's client already made this choice.
        broadcastStick(sender, record);
    }

    /**
     * With no server from method_5682, this falls back to players tracking the sender; otherwise
     * every online player except the sender gets the record.
     */
    private static void broadcastStick(class_3222 sender, StickRecord record) {
        MinecraftServer server = sender.method_5682();
        if (server == null) {
            for (class_3222 tracking : PlayerLookup.tracking(sender)) {
                sendStickData(tracking, sender.method_5667(), record);
            }
            return;
        }
        for (class_3222 other : server.method_3760().method_14571()) {
            if (other.method_5667().equals(sender.method_5667())) continue;
            sendStickData(other, sender.method_5667(), record);
        }
    }

    /**
     * The layout differs from the C2S packet: the UUID comes first, and a stuck boolean replaces
     * the action byte, with the position, rotation and face following in the same order.
     */
    public static void sendStickData(class_3222 recipient, UUID targetUuid, StickRecord record) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(targetUuid);
        buf.writeBoolean(record.stuck());
        buf.writeDouble(record.x());
        buf.writeDouble(record.y());
        buf.writeDouble(record.z());
        buf.writeFloat(record.yaw());
        buf.writeFloat(record.pitch());
        buf.writeByte(record.faceId());
        ServerPlayNetworking.send(recipient, ChameleonMod.S2C_SYNC_STICK, buf);
    }

    /**
     * 返回玩家的战斗判定盒。
     * - 粘住时：以记录位置为脚底中心、0.7×1.85×0.7 的 AABB；
     * - 未粘住：返回玩家自身碰撞箱。
     */
    public static class_238 getCombatBox(class_3222 player) {
        // Example: a stuck record at (10, 64, 5) gives a box from (9.65, 64, 4.65) to (10.35,
        // 65.85, 5.35). It is built from the stored position, whatever the entity's current box
        // is.
        StickRecord rec = serverStickData.get(player.method_5667());
        if (rec == null || !rec.stuck()) {
            return player.method_5829();
        }
        double cx = rec.x();
        double cy = rec.y();
        double cz = rec.z();
        double r = 0.35;
        double h = 1.85;
        // x/z 从中心各延 r，y 从脚下位置向上延 h
        return new class_238(
                cx - r, cy, cz - r,
                cx + r, cy + h, cz + r
        );
    }

    /** 取服务端记录的粘性快照 */
    public static StickRecord getStickRecord(UUID uuid) {
        // Returns null when the player has no stick entry, which is also the state after a
        // release.
        return serverStickData.get(uuid);
    }

    /** 取服务端记录的姿态名 */
    public static String getPose(UUID uuid) {
        // Returns null when no pose is set, since clears remove the entry.
        return serverPoseData.get(uuid);
    }

    /**
     * 服务端主动解除某个玩家的粘性，并广播解除状态给其他人。
     */
    public static void forceUnstick(class_3222 player) {
        // This skips the phase and role checks in handleStickUpdate. The release record uses the
        // player's current position and rotation, with face 0.
        UUID id = player.method_5667();
        serverStickData.remove(id);
        player.method_5875(false);
        player.field_5960 = false;
        player.method_18800(0.0, 0.0, 0.0);
        player.field_6017 = 0.0F;
        StickRecord released = new StickRecord(false,
                player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455(), (byte) 0);
        broadcastStick(player, released);
    }

    /**
     * 服务端清理所有姿态/粘性/画笔数据，并通知所有在线玩家清空。
     */
    public static void clearMatchVisuals(MinecraftServer server) {
        // 先解除所有粘性
        for (UUID id : new HashSet<>(serverStickData.keySet())) {
            // This iterates over a copy of the keys, because forceUnstick removes entries from
            // serverStickData during the loop.
            class_3222 p = server.method_3760().method_14602(id);
            if (p != null) {
                forceUnstick(p);
            } else {
                serverStickData.remove(id);
            }
        }
        // Clearing again after the loop covers any entry added between taking the copy and now.
        serverStickData.clear();

        // 姿态快照先拷一份，下面要逐条广播"清空姿态"
        Map<UUID, String> poses = new HashMap<>(serverPoseData);
        // The map is cleared after it is copied, so the broadcast below still knows which UUIDs
        // had a pose.
        serverPoseData.clear();

        // 画笔快照同样要广播"清空"，并包含所有在线玩家
        Set<UUID> painted = new HashSet<>(serverPaintData.keySet());
        // Adding every online player means even players who never painted get a clear packet.
        serverPaintData.clear();
        for (class_3222 online : server.method_3760().method_14571()) {
            painted.add(online.method_5667());
        }

        // 向所有在线玩家广播"清空姿态/解除粘性/清空画笔"
        for (class_3222 recipient : server.method_3760().method_14571()) {
            for (UUID id : poses.keySet()) {
                class_2540 buf = PacketByteBufs.create();
                buf.method_10797(id);
                buf.method_10814("");
                ServerPlayNetworking.send(recipient, ChameleonMod.S2C_SYNC_POSE, buf);
            }
            // 给每个在线玩家推一个未粘住状态
            for (class_3222 online : server.method_3760().method_14571()) {
                // Unstuck records go to every online player, not just those who were stuck, using
                // each player's live position and face 0.
                sendStickData(recipient, online.method_5667(),
                        new StickRecord(false, online.method_23317(), online.method_23318(), online.method_23321(),
                                online.method_36454(), online.method_36455(), (byte) 0));
            }
            // 长度为 0 的画笔包表示清空
            for (UUID id : painted) {
                class_2540 buf = PacketByteBufs.create();
                buf.method_10797(id);
                // Writing a length of 0 with no bytes after it matches sendPaintData's layout for
                // an empty array.
                buf.method_10804(0);
                ServerPlayNetworking.send(recipient, ChameleonMod.S2C_SYNC_PAINT, buf);
            }
        }
    }
}
