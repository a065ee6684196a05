/*
 * Servlet filter that, while the core property logapp.filter equals "1", writes one
 * semicolon-separated trace line per request to a rolling requetes.log file under the logs "app"
 * folder. On each request, doFilter calls isActivated, which builds the asynchronous logback
 * appender chain on first use and tears it down when the property is switched off. doFilter then
 * collects site, referer, agent, address and session data, and logTraceActiviteWeb formats and
 * emits the line. The appender field is shared state, guarded by the instance lock in both
 * isActivated and destroy.
 */
package com.jaldavex.jtf.core;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.DefaultTimeBasedFileNamingAndTriggeringPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.jaldavex.jtf.session.SessionUtilisateur;
import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

/**
 * Filtre pour générer les logs d'accès aux requêtes.
 */
public class LogAppFilter implements Filter {

    /**
     * Base name of the active log file (requetes.log); rolled files take the same name followed by
     * the configured date pattern.
     */
    public static final String FILE_NAME_REQUETES = "requetes";

    private static final String LOGAPP_APPENDER_NAME = "LOGAPP";

    /**
     * The cast to the logback Logger is what exposes addAppender, setLevel and setAdditive; it
     * requires logback to be the SLF4J binding.
     */
    private static final Logger LOGGER = (Logger) LoggerFactory.getLogger(LogAppFilter.class);

    /** Filtre LogApp actif */
    private static final String PROP_LOGAPP_FILTER = "logapp.filter";

    /**
     * Null whenever logging is off; created lazily in isActivated and released there or in
     * destroy.
     */
    private AsyncAppender asyncAppender = null;

    /**
     * @see javax.servlet.Filter#destroy()
     */
    @Override
    public void destroy() {
        // Locks the same monitor as the synchronized isActivated, so teardown cannot interleave
        // with a request that is building the appender.
        synchronized (this) {
            if (asyncAppender != null) {
                LOGGER.detachAppender(asyncAppender);
                asyncAppender.stop();
                asyncAppender = null;
            }
        }
    }

    /**
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     * javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain filter) throws IOException, ServletException {

        // The check runs on every request, so changing the property takes effect on the next
        // request without a restart.
        if (isActivated()) {

            long timerStart = System.currentTimeMillis();
            String uuid = UUID.randomUUID().toString();

            HttpServletRequest request = (HttpServletRequest) req;

            SessionUtilisateur sessionUtilisateur;

            String codeSite = "";
            String userAgent = "";
            String hostReferer = "";
            String remoteAddr = "";
            sessionUtilisateur = null;

            String url = request.getRequestURI();

            String requete = request.getQueryString();

            Map<String, String> postParams;

            try {

                // The site is resolved from the host name; when no site matches, codeSite stays
                // empty.
                InfosSite infosSite = Site.renvoyerItemSiteParHost(request.getServerName());
                if (infosSite != null) {
                    codeSite = infosSite.getAlias();
                }

                if ((request.getHeader("referer") != null) && (request.getHeader("referer").length() > 0)) {
                    hostReferer = request.getHeader("referer");
                    if (hostReferer != null) {
                        // If the request has no query string, the referer's query is logged
                        // instead, tagged with a "(referer)" suffix.
                        if ((requete == null) && (hostReferer.indexOf("?") != -1)) {
                            requete = hostReferer.substring(hostReferer.indexOf("?") + 1) + "(referer)";
                        }
                        if (hostReferer.indexOf("//") != -1) {
                            hostReferer = hostReferer.substring(hostReferer.indexOf("//") + 2);
                            if (hostReferer.indexOf("/") != -1) {
                                hostReferer = hostReferer.substring(0, hostReferer.indexOf("/"));
                            }
                            if (hostReferer.indexOf(":") != -1) {
                                hostReferer = hostReferer.substring(0, hostReferer.indexOf(":"));
                            }
                        }
                    }
                }
                if ((request.getHeader("user-agent") != null) && (request.getHeader("user-agent").length() > 0)) {
                    userAgent = request.getHeader("user-agent");
                }
                remoteAddr = request.getRemoteAddr();

                // A non-empty REMOTE_ADDR request header takes precedence over the socket address.
                if ((request.getHeader("REMOTE_ADDR") != null) && (request.getHeader("REMOTE_ADDR").length() > 0)) {
                    remoteAddr = request.getHeader("REMOTE_ADDR");
                }
                // Passing false avoids creating a session just for logging; anonymous requests
                // leave the session fields empty.
                HttpSession _session = request.getSession(false);
                if (_session != null) {
                    sessionUtilisateur = (SessionUtilisateur) _session.getAttribute("session");
                }

            } finally {

                postParams = null;

                // Runs even if the collection above throws, logging whatever fields were gathered,
                // with the elapsed field filled: one line per request.
                logTraceActiviteWeb(sessionUtilisateur, uuid, timerStart, hostReferer, remoteAddr, userAgent, codeSite, url, requete, postParams);
            }
        }
        // The chain always continues, whether or not logging is on; the log line is written before
        // downstream processing, so the elapsed field covers only the data collection above.
        filter.doFilter(req, res);
    }

    /**
     * Écriture du log trace activité web
     */
    private void logTraceActiviteWeb(SessionUtilisateur sessionUtilisateur, String uuid, long timerStart, String hostReferer, String ip, String userAgent, String codeSite, String url, String requete, Map<String, String> paramsPost) {
        try {
            long timerNow = System.currentTimeMillis();
            Hashtable<String, Object> infosSession = null;
            if (sessionUtilisateur != null) {
                infosSession = sessionUtilisateur.getInfos();
            }

            // The field order is uuid;epoch
            // millis;elapsed;ip;KSESSION;CODE;site;;;url;query;referer;"agent"; and the encoder
            // prefixes each line with HH:mm:ss,SSS.
            String logLine = uuid + ";" + timerNow + ";" + (timerStart > 0 ? (timerNow - timerStart) : "") + ";" + ip + ";";
            logLine += (infosSession != null ? ((String) infosSession.get("KSESSION")) : "") + ";" + (infosSession != null && infosSession.get("CODE") != null ? (String) infosSession.get("CODE") : "") + ";";
            // The two empty fields keep the column positions stable for readers of the file.
            logLine += codeSite + ";" + ";" + ";";
            logLine += url + ";" + ((requete != null ? requete : "")) + ";";
            logLine += hostReferer + ";" + "\"" + userAgent + "\";";
            LOGGER.trace(logLine);
        } catch (Exception t) {
            // Si une erreur a lieu ici, on log mais anodin
            LOGGER.error("Impossible de tracer l'activite web : ", t);
        }
    }

    /**
     *
     * @return true si logapp est activé, sinon false
     */
    public synchronized boolean isActivated() {
        // Any value other than "1", including an absent property, disables logging and releases
        // the appender if one exists.
        if (!"1".equals(PropertyHelper.getCoreProperty(PROP_LOGAPP_FILTER))) {
            if (asyncAppender != null) {
                LOGGER.detachAppender(asyncAppender);
                asyncAppender.stop();
                asyncAppender = null;
            }
            return Boolean.FALSE;
        } else {
            if (asyncAppender == null) {
                asyncAppender = new AsyncAppender();
                // A threshold of zero stops AsyncAppender from dropping TRACE events when its
                // queue fills.
                asyncAppender.setDiscardingThreshold(0);
                asyncAppender.setContext(LOGGER.getLoggerContext());
                asyncAppender.setName(LOGAPP_APPENDER_NAME);

                RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<ILoggingEvent>();
                fileAppender.setContext(LOGGER.getLoggerContext());

                File folderApp = new File(WebAppUtil.getLogsPath() + File.separator + "app");
                if (!folderApp.exists()) {
                    // mkdir creates only the final "app" level, so the logs directory itself must
                    // already exist.
                    folderApp.mkdir();
                }

                PatternLayoutEncoder encoder = new PatternLayoutEncoder();
                encoder.setPattern("%d{HH:mm:ss,SSS};%m %n");
                encoder.setContext(LOGGER.getLoggerContext());

                DefaultTimeBasedFileNamingAndTriggeringPolicy<ILoggingEvent> timeTrigger = new DefaultTimeBasedFileNamingAndTriggeringPolicy<ILoggingEvent>();
                timeTrigger.setContext(LOGGER.getLoggerContext());

                TimeBasedRollingPolicy<ILoggingEvent> policy = new TimeBasedRollingPolicy<ILoggingEvent>();
                policy.setContext(LOGGER.getLoggerContext());
                // Rolled files are named requetes.log.<logs.fileNamePattern>, and the date pattern
                // there drives the time-based rollover.
                policy.setFileNamePattern(folderApp.getAbsolutePath() + File.separator + FILE_NAME_REQUETES + ".log" + "." + PropertyConfigurer.getProperty("logs.fileNamePattern"));
                policy.setTimeBasedFileNamingAndTriggeringPolicy(timeTrigger);
                if (StringUtils.isNotEmpty(PropertyConfigurer.getProperty("logs.maxHistory"))) {
                    try {
                        // If the value is not numeric, the error is logged and no history limit is
                        // set.
                        policy.setMaxHistory(Integer.parseInt(PropertyConfigurer.getProperty("logs.maxHistory")));
                    } catch (Exception e) {
                        LOGGER.error("La valeur de la propriétée \"logs.maxHistory\" n'est pas numérique");
                    }

                }
                timeTrigger.setTimeBasedRollingPolicy(policy);
                fileAppender.setRollingPolicy(policy);
                fileAppender.setEncoder(encoder);
                fileAppender.setFile(folderApp.getAbsolutePath() + File.separator + FILE_NAME_REQUETES + ".log");
                fileAppender.setAppend(true);
                // The policy needs its parent set before start, and the components start in order
                // (policy, encoder, file appender) before the async wrapper is given the file
                // appender.
                policy.setParent(fileAppender);
                policy.start();
                encoder.start();
                fileAppender.start();
                asyncAppender.addAppender(fileAppender);
                asyncAppender.setQueueSize(1500);

                asyncAppender.start();
                LOGGER.addAppender(asyncAppender);
                // TRACE is required because the request lines are emitted at trace level;
                // non-additivity keeps them out of the ancestor loggers' appenders.
                LOGGER.setLevel(Level.TRACE);

                LOGGER.setAdditive(false);
            }

        }
        return Boolean.TRUE;

    }

    /**
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

}
