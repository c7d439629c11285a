/*
 * Application-side client that sends commands and matches replies back by command id. factory()
 * supplies a PackCodec, a FrameHandler and an ApplicationHandler that shares this instance's map
 * of pending callbacks. sendCmdAsync registers a callback and writes a PACK_CMD_REQUEST, and
 * ApplicationHandler removes and calls the callback on reply. sendCmdSync blocks on that async
 * path for a bounded time.
 */
package io.github.calronex.dynamic.command.application;

import io.github.calronex.dynamic.command.AbstractClient;
import io.github.calronex.dynamic.command.ClientType;
import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.DownType;
import io.github.calronex.dynamic.command.FrameHandler;
import io.github.calronex.dynamic.command.Pack;
import io.github.calronex.dynamic.command.PackCodec;
import io.github.calronex.dynamic.command.PackType;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.BatchChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.ChannelHandlerFactory;
import io.github.calronex.dynamic.common.netty.ClientProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应用客户端
 *
 */
public class ApplicationClient extends AbstractClient implements Application {

    private final static Logger log = LoggerFactory.getLogger(ApplicationClient.class);

    public ApplicationClient(ClientProperties clientProperties) {
        super(ClientType.APPLICATION, clientProperties);
    }

    @Override
    protected ChannelHandlerFactory factory() {
        return new BatchChannelHandlerFactory(new ChannelHandlerFactory[]{
                PackCodec::new,
                new FrameHandler(),
                () -> new ApplicationHandler(RESPONSE_HANDLER_MAP)
        });
    }

    /**
     * Pending callbacks keyed by command id; entries leave on reply, on send failure, after one
     * minute, or, for sync calls, when sendCmdSync returns.
     */
    private final Map<String, ResultHandler> RESPONSE_HANDLER_MAP = new ConcurrentHashMap<>();

    @Override
    public void sendCmdAsync(Command command, ResultHandler resultHandler) {
        DownResult result = new DownResult();
        result.setCommandId(command.getCommandId());

        // putIfAbsent allows one outstanding command per id: a second send with a still-pending id
        // is not written and gets DEVICE_BUSY on the calling thread.
        if (RESPONSE_HANDLER_MAP.putIfAbsent(result.getCommandId(), resultHandler) == null) {
            // Expires the entry after one minute; two-argument remove deletes it only if it still
            // maps to this handler, so a newer callback for the id survives.
            nettyClient.getChannel().eventLoop().schedule(() -> RESPONSE_HANDLER_MAP.remove(command.getCommandId(), resultHandler), 1, TimeUnit.MINUTES);

            Pack pack = new Pack();
            pack.setPackType(PackType.PACK_CMD_REQUEST);
            pack.setData(JsonUtils.serializeBytes(command));
            log.info("设备标识:{} 指令id:{} 正在发送指令...", command.getDeviceId(), command.getCommandId());
            nettyClient.writeAndFlush(pack).addListener(future -> {
                if (future.isSuccess()) {
                    log.info("设备标识:{} 指令id:{} 指令发送成功...", command.getDeviceId(), command.getCommandId());
                } else {
                    log.error("设备标识:{} 指令id:{} 指令发送失败...", command.getDeviceId(), command.getCommandId());
                    RESPONSE_HANDLER_MAP.remove(command.getCommandId(), resultHandler);
                    result.setDownType(DownType.NET_ERROR);
                    resultHandler.onMsg(result);
                }
            });
        } else {
            log.error("设备标识:{} 指令id:{} 设备忙(前一指令还没有返回),请一分钟之后重试", command.getDeviceId(), command.getCommandId());
            result.setDownType(DownType.DEVICE_BUSY);
            resultHandler.onMsg(result);
        }
    }

    @Override
    public DownResult sendCmdSync(Command command, long time, TimeUnit unit) {
        DownResult result = new DownResult();
        result.setCommandId(command.getCommandId());

        SyncTask task = new SyncTask();
        ResultHandler handler = null;
        // 获取condition等待
        task.setComplete(LOCK.newCondition());
        try {
            // Holding the lock before sending makes a reply on another thread wait in the callback
            // until this thread's await releases the lock, so the signal is not lost.
            LOCK.lockInterruptibly();
            sendCmdAsync(command, handler = downResult -> {
                try {
                    LOCK.lockInterruptibly();
                    task.setResult(downResult);
                    // 通知
                    task.getComplete().signal();
                    task.setComplete(null);
                } catch (InterruptedException e) {
                    log.error("线程中断", e);
                } finally {
                    if (LOCK.isHeldByCurrentThread()) {
                        LOCK.unlock();
                    }
                }
            });
            // 等待超时
            boolean overtime = task.getComplete() != null && !task.getComplete().await(time, unit);
            // 超时处理，是否超时设置过短
            if (overtime) {
                result.setDownType(DownType.WAIT_TIMEOUT);

                log.error("获取回复等待超时，是否超时设置过短");

            } else {
                // 获取结果
                result = task.getResult();
            }
        } catch (InterruptedException e) {
            result.setDownType(DownType.SYSTEM_ERROR);
            log.error("设备标识:{} 指令id:{} 指令发送失败...", command.getDeviceId(), command.getCommandId(), e);
        } finally {
            // 不管是是否超时或者有收到回复都会走到这里; 只移除本次的回调
            RESPONSE_HANDLER_MAP.remove(command.getCommandId(), handler);
            if (LOCK.isHeldByCurrentThread()) {
                LOCK.unlock();
            }
        }
        return result;
    }

    /**
     * Static, so every ApplicationClient shares this lock, while each sync call waits on its own
     * Condition.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
}
