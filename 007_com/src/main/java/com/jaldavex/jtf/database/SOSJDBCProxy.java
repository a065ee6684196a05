package com.jaldavex.jtf.database;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SOSJDBCProxy implements InvocationHandler, SOSJDBCProxyInterface {

	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(SOSJDBCProxy.class);

	/**
	 * @param cx
	 *            la connexion source
	 * @return le proxy
	 */

	public static Connection createJdbcProxy(Connection cx ) {

		 return (Connection) createJdbcProxy(null,Connection.class, cx);
	}

	private static Object createJdbcProxy(SOSJDBCProxy wrappedcx, Class<?> clazz, Object wrapped) {

		try {
			if (wrapped == null)
				return null;
			return Proxy.newProxyInstance(wrapped.getClass().getClassLoader(), new Class[] { clazz,
					SOSJDBCProxyInterface.class }, new SOSJDBCProxy(wrappedcx, clazz, wrapped));
		} catch (Exception ex) {
			throw (RuntimeException) ex;
		}
	}

	private static List<Class<?>> wrappedClasses = Arrays.asList(new Class[] { Connection.class,
			CallableStatement.class, PreparedStatement.class, Statement.class, ResultSet.class });

	private SOSJDBCProxy wrappedcx = null;

	private List<Object> resourcesProxy = null;

	private List<Object> resourcesOriginal = null;

	private Class<?> clazz = null;

	private Object wrapped = null;

	public SOSJDBCProxy(SOSJDBCProxy wrappedproxy, Class<?> clazz, Object wrapped) {
		wrappedcx = wrappedproxy;
		if (wrappedcx == null) {
			if (!clazz.equals(Connection.class)) {
				throw new RuntimeException(
						"SOSJDBC : Erreur Fatale : La connection associée ne doit pas être nulle!");
			}
			wrappedcx = this;
			resourcesProxy = new Vector<>();
			resourcesOriginal = new Vector<>();
		}
		this.clazz = clazz;
		this.wrapped = wrapped;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		// Méthodes d'interfaces ajoutées à la classe SOSJDBC spécifiquement:
		if (SOSJDBCProxyInterface.class.equals(method.getDeclaringClass())) {
			return method.invoke(this, args);
		}

		Class<?> declaringClass = method.getDeclaringClass();
		if (LOG.isDebugEnabled()) {
			if (declaringClass.equals(SOSJDBCProxyInterface.class) || wrappedClasses.contains(declaringClass)) {
				LOG.debug("(" + clazz.getName() + ")" + wrapped + "." + method.getName() + "("
						+ (args == null ? "" : ArrayUtils.toString(args)) + ")");
			}
		}

		if (
		// Si c'est une ressource il faut la clean et la sortir de la liste des ressources
		// Si c'est la méthode close
		method.getName().equals("close") &&
		// Sans args
				(args == null || args.length == 0)) {
			if (clazz.equals(Connection.class)) {
				cleanConnection(Connection.class.cast(proxy));

			} else {
				removeResource(proxy);
			}
		}

		// Dans l'appel à la méthode originale, on veut l'objet "original" de l'argument
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (isProxy(args[i])) {
					args[i] = ((SOSJDBCProxyInterface) args[i]).getWrapped();
				}
			}
		}

		// Si on fait un prepareStatement et qu'il s'agit d'un insert, on le prépare pour garder les clès autogénérées
		if (method.getName().equals("prepareStatement")) {
			if (args != null && args.length == 1 && args[0] instanceof String
					&& ((String) args[0]).toLowerCase().trim().startsWith("insert")) {
				// On transforme l'appel pour accepter les ids à sauvegarder
				method = declaringClass.getMethod("prepareStatement", String.class, int.class);
				args = new Object[] { args[0], Statement.RETURN_GENERATED_KEYS };
			}
		}

		try {
			Object result = method.invoke(wrapped, args);
			if (result != null && !isProxy(result)) {

				Class<?> returnClass = method.getReturnType();

				// Si le type de retour est un des types wrappés, il faut le wrapper
				for (Class<?> wrappedClass : wrappedClasses) {

					if (wrappedClass.isAssignableFrom(returnClass)) {
						Object resultOriginal = result;
						result = createJdbcProxy(wrappedcx, returnClass, returnClass.cast(result));
						wrappedcx.addResource(resultOriginal, result);
						break;
					}
				}

			}
			return result;
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * @return l'objet original wrappé
	 */
	@Override
	public Object getWrapped() {
		return wrapped;
	}

	/**
	 * Ajoute une ressource à la liste de celles associées à cette connexion
	 * 
	 * @param orginal
	 * @param proxy
	 */
	@Override
	public void addResource(final Object orginal, final Object proxy) {
		// NE pas ajouter une connection ou une ressource déja existante
		// Sur la connection , la liste des ressources originales est synchronisée

		synchronized (wrappedcx.resourcesOriginal) {
			if (!wrappedcx.resourcesOriginal.contains(orginal) && !(orginal instanceof Connection)) {
				wrappedcx.resourcesOriginal.add(orginal);
				wrappedcx.resourcesProxy.add(proxy);
			}
		}
	}

	/**
	 * Enlève une ressource de la liste de celles associées à cette connexion
	 * 
	 * @param obj
	 */
	@Override
	public void removeResource(Object obj) {
		Object wrapped = obj;
		// Deparent le proxy
		if (wrapped instanceof SOSJDBCProxyInterface)
			wrapped = ((SOSJDBCProxyInterface) wrapped).getWrapped();

		synchronized (wrappedcx.resourcesOriginal) {
			int index = wrappedcx.resourcesOriginal.indexOf(wrapped);
			if (index >= 0) {
				wrappedcx.resourcesOriginal.remove(index);
				wrappedcx.resourcesProxy.remove(index);
			}
		}
	}

	@Override
	public List<Object> getResourcesProxy() {
		return wrappedcx.resourcesProxy;
	}

	@Override
	public List<Object> getResourcesOriginales() {
		return wrappedcx.resourcesOriginal;
	}

	/**
	 * @param obj
	 * @return true si l'objet est de type proxyinterface
	 */
	public static boolean isProxy(Object obj) {
		return obj instanceof SOSJDBCProxyInterface;
	}

	@Override
	public Class<?> getClazz() {
		return clazz;
	}

	/**
	 * Ferme toutes les ressources (Statement, ResultSet) associées à une connexion proxy
	 * 
	 * @param c
	 */
	public static void cleanConnection(Connection c) {
		if (c == null)
			return;

		if (LOG.isDebugEnabled()) {
			LOG.debug("cleanConnection de " + c);
		}

		if (isProxy(c)) {
			SOSJDBCProxyInterface proxyC = (SOSJDBCProxyInterface) c;

			List<Object> resourcesCxProxy = null;
			List<Object> resourcesCxOriginales = null;

			synchronized (proxyC) {
				resourcesCxProxy = proxyC.getResourcesProxy();
				resourcesCxOriginales = proxyC.getResourcesOriginales();
			}

			int sizeResource = resourcesCxProxy.size();
			int count = 0;
			while (resourcesCxProxy.size() > 0) {
				count++;
				int index = resourcesCxProxy.size() - 1;
				SOSJDBCProxyInterface obj = (SOSJDBCProxyInterface) resourcesCxProxy.get(index);
				try {
					// On appelle la méthode close (attention les appels sont ensuite intercéptés par le proxy...)
					Method methClose = obj.getClazz().getMethod("close");
					methClose.invoke(obj);
				} catch (NoSuchMethodException | SecurityException | InvocationTargetException
						| IllegalAccessException ex) {
					LOG.error("SOSJDBC : Ressource impossible a closer " + obj.toString(), ex);
				} finally {
					// On doit faire en sorte que la boucle se termine normalement
					// On peut avoir echappé à la déssaffectation des ressources par un appel du proxy, au cas par cas on déléte la ressource si encore présente:
					synchronized (resourcesCxOriginales) {
						if (index < resourcesCxProxy.size()) {
							LOG.error("SOSJDBC : Ressource impossible a cleaner (nb ressouces proxy/originale:"
									+ resourcesCxProxy.size() + "/" + resourcesCxOriginales.size() + "): "
									+ obj.toString());
							resourcesCxProxy.remove(index);
							resourcesCxOriginales.remove(index);
						}
					}
				}
				if (count > sizeResource * 3) {
					LOG.error("SOSJDBC : CleanConnection impossible");
					throw new RuntimeException("forçage sortie de boucle cleanConnection");
				}
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("cleanConnection terminé " + c);
			}

		} else {
			// Si la connection n'est pas une proxy on ne peut pas la nettoyer!
			throw new RuntimeException("Cette connexion n'est pas un proxy, elle ne peut pas être nettoyée:" + c);
		}
	}
}
