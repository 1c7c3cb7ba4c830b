// A plain stand-in for a TV (a UPnP MediaRenderer device), used by the tests and the
// start-up run in place of a real TV on the Wi-Fi.
package com.selritia.yeb.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.transform.Source;

import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.Command;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.ServiceReference;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.avtransport.AVTransportErrorCode;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.Channel;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.ConnectionInfo;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;
import org.fourthline.cling.support.model.SeekMode;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

/**
 * Playback here is only simulated: nothing is fetched or decoded. A URI is accepted only if it is
 * a key of the media map, whose value is its length in seconds. The position is wall-clock time
 * that advance() folds into baseMillis each time the state or position is read or changed. Every
 * field is guarded by the StandInTv monitor.
 */
public class StandInTv {

    private final Map<String, Integer> media;
    private final LocalDevice device;
    private final List<String> seeks = new ArrayList<>();
    private String uri;
    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    private long baseMillis;
    private long since;
    private long volume = 50;
    private boolean mute;

    public StandInTv(String friendlyName, Map<String, Integer> media) {
        this.media = new LinkedHashMap<>(media);
        try {
            device = new LocalDevice(
                    new DeviceIdentity(new UDN(UUID.randomUUID())),
                    new UDADeviceType("MediaRenderer", 1),
                    new DeviceDetails(friendlyName, new ManufacturerDetails("Stand-in"),
                            new ModelDetails("StandInTv")),
                    new LocalService<?>[] {
                            bind(Transport.class, new Transport()),
                            bind(Rendering.class, new Rendering()),
                            bind(ConnectionManagerService.class, new ConnectionManagerService(
                                    new ProtocolInfos(), new ProtocolInfos("http-get:*:video/mp4:*"),
                                    new ConnectionInfo(0, 0, 0, new ProtocolInfo("http-get:*:video/mp4:*"),
                                            new ServiceReference(""), -1, ConnectionInfo.Direction.Input,
                                            ConnectionInfo.Status.OK)))});
        } catch (ValidationException e) {
            throw new IllegalStateException(e);
        }
    }

    public LocalDevice device() {
        return device;
    }

    public synchronized String uri() {
        return uri;
    }

    public synchronized TransportState state() {
        advance();
        return state;
    }

    public synchronized int position() {
        advance();
        return (int) (baseMillis / 1000);
    }

    public synchronized long volume() {
        return volume;
    }

    public synchronized List<String> seeks() {
        return new ArrayList<>(seeks);
    }

    @SuppressWarnings("unchecked")
    private static <T> LocalService<T> bind(Class<T> type, T impl) {
        LocalService<T> service = new AnnotationLocalServiceBinder().read(type);
        service.setManager(new DefaultServiceManager<T>(service, type) {
            @Override
            protected T createServiceInstance() {
                return impl;
            }

            // Each answer takes a while, as over the Wi-Fi.
            @Override
            public void execute(Command<T> command) throws Exception {
                Thread.sleep(50);
                super.execute(command);
            }
        });
        return service;
    }

    // Folds the time played since the last play/seek into the base; stops at the end.
    private void advance() {
        if (state != TransportState.PLAYING) return;
        long now = System.currentTimeMillis();
        long end = length() * 1000L;
        baseMillis = Math.min(end, baseMillis + now - since);
        since = now;
        if (baseMillis >= end) state = TransportState.STOPPED;
    }

    private int length() {
        return uri == null ? 0 : media.get(uri);
    }

    private static AVTransportException fail(AVTransportErrorCode code, String message) {
        return new AVTransportException(code, message);
    }

    private class Transport extends AbstractAVTransportService {

        Transport() {
            // The stand-in only writes LastChange, so its parsers need no XML schema.
            super(new LastChange(new AVTransportLastChangeParser() {
                @Override
                protected Source[] getSchemaSources() {
                    return null;
                }
            }));
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[] {getDefaultInstanceID()};
        }

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes id, String url, String metaData)
                throws AVTransportException {
            synchronized (StandInTv.this) {
                // A real renderer would fetch any reachable URL. This one answers
                // RESOURCE_NOT_FOUND for any URL that is not a key of the media map.
                if (url == null || !media.containsKey(url)) {
                    throw fail(AVTransportErrorCode.RESOURCE_NOT_FOUND, "Not on the network: " + url);
                }
                uri = url;
                state = TransportState.STOPPED;
                baseMillis = 0;
            }
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes id, String url, String metaData)
                throws AVTransportException {
            throw fail(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "No next URI");
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes id) {
            synchronized (StandInTv.this) {
                if (uri == null) return new MediaInfo();
                return new MediaInfo(uri, "", new UnsignedIntegerFourBytes(1),
                        ModelUtil.toTimeString(length()), StorageMedium.NETWORK);
            }
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes id) {
            return new TransportInfo(state());
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes id) {
            synchronized (StandInTv.this) {
                String rel = ModelUtil.toTimeString(position());
                return new PositionInfo(uri == null ? 0 : 1, ModelUtil.toTimeString(length()),
                        uri == null ? "" : uri, rel, rel);
            }
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes id) {
            return new DeviceCapabilities(new StorageMedium[] {StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes id) {
            return new TransportSettings();
        }

        @Override
        public void stop(UnsignedIntegerFourBytes id) {
            synchronized (StandInTv.this) {
                if (uri == null) return;
                state = TransportState.STOPPED;
                baseMillis = 0;
            }
        }

        @Override
        public void play(UnsignedIntegerFourBytes id, String speed) throws AVTransportException {
            synchronized (StandInTv.this) {
                advance();
                if (uri == null) throw fail(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "No media");
                if (baseMillis >= length() * 1000L) baseMillis = 0;
                state = TransportState.PLAYING;
                since = System.currentTimeMillis();
            }
        }

        @Override
        public void pause(UnsignedIntegerFourBytes id) throws AVTransportException {
            synchronized (StandInTv.this) {
                advance();
                if (state != TransportState.PLAYING && state != TransportState.PAUSED_PLAYBACK) {
                    throw fail(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "Not playing");
                }
                state = TransportState.PAUSED_PLAYBACK;
            }
        }

        @Override
        public void seek(UnsignedIntegerFourBytes id, String unit, String target)
                throws AVTransportException {
            synchronized (StandInTv.this) {
                // UPnP AVTransport also defines seek units such as ABS_TIME and TRACK_NR, but only
                // REL_TIME is accepted here. The target is clamped to 0 through the length. For
                // example, seeking to 0:02:30 on a 120-second clip sets baseMillis to 120000 and,
                // if the clip was playing, stops it.
                if (!SeekMode.REL_TIME.toString().equals(unit)) {
                    throw fail(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, "Only REL_TIME: " + unit);
                }
                if (uri == null) throw fail(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "No media");
                long seconds;
                try {
                    seconds = ModelUtil.fromTimeString(target);
                } catch (RuntimeException e) {
                    throw fail(AVTransportErrorCode.ILLEGAL_SEEK_TARGET, "Bad target: " + target);
                }
                advance();
                // Each accepted target string is kept as sent, before clamping, so tests can read
                // the seeks in order through seeks().
                seeks.add(target);
                baseMillis = Math.max(0, Math.min(length(), seconds)) * 1000L;
                since = System.currentTimeMillis();
                if (state == TransportState.PLAYING && seconds >= length()) {
                    state = TransportState.STOPPED;
                }
            }
        }

        /**
         * With a single URI and no queue, next and previous leave the state unchanged, and
         * setNextAVTransportURI always fails.
         */
        @Override
        public void next(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void previous(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void record(UnsignedIntegerFourBytes id) throws AVTransportException {
            throw fail(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "Cannot record");
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes id, String mode) {
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes id, String mode) {
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes id) {
            TransportState now = state();
            if (now == TransportState.NO_MEDIA_PRESENT) return new TransportAction[0];
            return new TransportAction[] {now == TransportState.PLAYING ? TransportAction.Pause
                    : TransportAction.Play, TransportAction.Stop, TransportAction.Seek};
        }
    }

    private class Rendering extends AbstractAudioRenderingControl {

        Rendering() {
            super(new LastChange(new RenderingControlLastChangeParser() {
                @Override
                protected Source[] getSchemaSources() {
                    return null;
                }
            }));
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[] {getDefaultInstanceID()};
        }

        @Override
        public boolean getMute(UnsignedIntegerFourBytes id, String channel) {
            synchronized (StandInTv.this) {
                return mute;
            }
        }

        @Override
        public void setMute(UnsignedIntegerFourBytes id, String channel, boolean desired) {
            synchronized (StandInTv.this) {
                mute = desired;
            }
        }

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes id, String channel) {
            return new UnsignedIntegerTwoBytes(volume());
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes id, String channel,
                UnsignedIntegerTwoBytes desired) {
            synchronized (StandInTv.this) {
                volume = Math.max(0, Math.min(100, desired.getValue()));
            }
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[] {Channel.Master};
        }
    }
}
