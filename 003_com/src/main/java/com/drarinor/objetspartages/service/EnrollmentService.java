/*
 * Links enrollment models to metadata ids and answers questions about them: whether a link exists,
 * whether enrollment is open by flag and date, how many places are taken or left, and how
 * registrations and their history are saved or removed. Many methods start from a meta id. They
 * read its link through the link DAO, load the linked model from the model service, and cast its
 * "enrollmentAction" entry to the enrollment configuration or registration data. Collaborators are
 * injected through setters. The inherited generic save, get and delete are refused in favour of
 * the named methods.
 */
package com.drarinor.objetspartages.service;

import com.ixtevo.registration.action.EnrollmentActionConfiguration;
import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.DefaultEnrollmentModel;
import com.ixtevo.registration.bean.EnrollmentModelMetaBean;
import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.EnrollmentStateHistoryBean;
import com.ixtevo.registration.bean.Model;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.registration.dao.EnrollmentModelMetaDAO;
import com.ixtevo.registration.dao.impl.DefaultEnrollmentStateHistoryDAO;
import com.ixtevo.registration.dao.impl.DefaultSimpleEnrollmentDAO;
import com.ixtevo.registration.exception.RegistrationModelNotFoundException;
import com.ixtevo.registration.service.impl.ModelService;
import com.ixtevo.registration.service.impl.RegistrationService;
import com.ixtevo.service.impl.AbstractServiceBean;
import com.drarinor.datagrid.utils.DatagridUtils;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.processus.EnrollmentController;
import com.drarinor.objetspartages.services.ServiceMetatag;
import com.drarinor.objetspartages.util.MetatagUtils;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivHelper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The inherited dao holds the simple enrollment rows used by deleteRegistration,
 * addDefaultSimpleEnrollment and isUnique. The other stores are reached through the injected
 * services and DAOs below.
 */
public class EnrollmentService extends AbstractServiceBean<SimpleEnrollmentBean, DefaultSimpleEnrollmentDAO> {
  public static final Logger LOG = LoggerFactory.getLogger(EnrollmentController.class);

  /**
   * Collaborators are set through the setters below and stay null until then.
   */
  private ModelService modelService;
  private EnrollmentModelMetaDAO enrollmentModelMetaDAO;
  private DefaultEnrollmentStateHistoryDAO enrollmentStateHistoryDao;
  private RegistrationService registrationService;
  private ServiceMetatag serviceMetatag;

  public void setModelService(ModelService modelService) {
    this.modelService = modelService;
  }

  public void setEnrollmentModelMetaDAO(EnrollmentModelMetaDAO enrollmentModelMetaDAO) {
    this.enrollmentModelMetaDAO = enrollmentModelMetaDAO;
  }

  public void setEnrollmentStateHistoryDao(DefaultEnrollmentStateHistoryDAO enrollmentStateHistoryDao) {
    this.enrollmentStateHistoryDao = enrollmentStateHistoryDao;
  }

  public void setRegistrationService(RegistrationService registrationService) {
    this.registrationService = registrationService;
  }

  public void setServiceMetatag(ServiceMetatag serviceMetatag) {
    this.serviceMetatag = serviceMetatag;
  }

  /**
   * The three generic operations inherited from the base service are refused. Their messages point
   * callers to the named methods, which work with the model and its meta link.
   */
  @Override
  public void save(SimpleEnrollmentBean simpleEnrollmentBean) {
    throw new UnsupportedOperationException("Cette opération n'est pas supportée par ce service. Utilisez \"saveEnrollmentModel\"");
  }

  @Override
  public SimpleEnrollmentBean getById(Long id) {
    throw new UnsupportedOperationException("Cette opération n'est pas supportée par ce service. Utilisez \"getModel\"");
  }

  public void delete(Long id) {
    throw new UnsupportedOperationException("Cette opération n'est pas supportée par ce service. Utilisez \"deleteEnrollment\"");
  }

  public void saveEnrollmentModel(Long metaId, Model model) {
    // An id of null or 0 marks a new model, so it is created; any other id updates the stored
    // model.
    if (model.getId() != null && model.getId() != 0) {
      modelService.update(model);
    } else {
      modelService.create(model);
    }
    // The link is read only after the model is saved, so the id written into it is the one the
    // model holds after create or update.
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);
    // With no link yet, one is added for a non-zero meta id, while a meta id of 0 leaves the model
    // unlinked. An existing link is repointed to this model.
    if (enrollmentModelMetaBean == null && metaId != 0) {
      enrollmentModelMetaBean = new EnrollmentModelMetaBean();
      enrollmentModelMetaBean.setMetaId(metaId);
      enrollmentModelMetaBean.setModelId(model.getId());
      enrollmentModelMetaDAO.add(enrollmentModelMetaBean);
    } else if (enrollmentModelMetaBean != null) {
      enrollmentModelMetaBean.setModelId(model.getId());
      enrollmentModelMetaDAO.update(enrollmentModelMetaBean);
    }
  }

  /**
   * @param modelId
   * @return EnrollmentModel
   */
  public Model getModel(Long modelId) throws RegistrationModelNotFoundException {
    return modelService.get(modelId);
  }

  /**
   * Reads the sheet's metadata and resolves its model through the link, returning null when the
   * metadata has no linked model.
   */
  public Model getModelForFiche(FicheUniv fiche) throws RegistrationModelNotFoundException {
    MetatagBean meta = MetatagUtils.lireMeta(fiche);
    return getModelForMetaId(meta.getId());
  }

  /**
   * @param metaId
   * @return EnrollmentModel
   */
  public Model getModelForMetaId(Long metaId) throws RegistrationModelNotFoundException {
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);

    // No link yields null rather than an exception, while an exception from the model service is
    // passed on.
    if (enrollmentModelMetaBean == null) {
      return null;
    }
    return modelService.get(enrollmentModelMetaBean.getModelId());
  }

  public Registration getRegistration(Long registrationId) {
    return registrationService.getById(registrationId);
  }

  public EnrollmentState getEnrollmentState(Registration registration) {
    // Assumes the registration carries enrollment data under "enrollmentAction"; the cast fails
    // for any other data type.
    return ((AbstractEnrollmentRegistrationData) registration.getDataByAction().get("enrollmentAction")).getState();
  }

  /**
   * Teste si un modèle d'enrollment existe pour la métadonnée passée en paramètre
   *
   * @param metaId l'id de la metaDonnée
   * @return le booléen
   */
  public boolean isPresent(Long metaId) {
    // Only the link is checked here; whether the linked model still exists is not.
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);

    if (enrollmentModelMetaBean == null) {
      return false;
    }
    return true;
  }

  /**
   * Teste si l'enrollment lié à la métadonnée est actif
   *
   * @param metaId l'id de la metaDonnée
   * @return le booléen
   */
  public boolean isActive(Long metaId) {
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);
    // A missing link or model, a model that is not an enrollment model, or any other failure
    // inside the try is reported as inactive rather than thrown.
    try {
      DefaultEnrollmentModel model = (DefaultEnrollmentModel) modelService.get(enrollmentModelMetaBean.getModelId());
      EnrollmentActionConfiguration configuration = (EnrollmentActionConfiguration) model.getActionConfigurationById()
          .get("enrollmentAction");
      if (configuration == null) {
        return false;
      }
      // Both the active flag and the date window must hold.
      return configuration.isActive() && isDateActive(configuration);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Teste si l'enrollment a une date en cohérence avec la date du jour
   *
   * @param configuration EnrollmentActionConfiguration
   * @return le booléen
   */
  public boolean isDateActive(EnrollmentActionConfiguration configuration) {
    // La date n'est pas implémentée on renvoie vrai
    if (configuration.getStartDate() == null && configuration.getEndDate() == null) {
      return true;
    }
    // Today's bounds are taken in local time: midnight, and the last nanosecond of the day.
    LocalDateTime todayMorning = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS);
    LocalDateTime todayEvening = LocalDateTime.now().withHour(23).withMinute(59).withSecond(59).withNano(999999999);
    if (configuration.getStartDate() != null && configuration.getEndDate() == null) {
      // With only a start date, a start on the current day gives true, as in the branch with both
      // dates, which also accepts a start equal to today's midnight.
      LocalDateTime startDate = configuration.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().truncatedTo(ChronoUnit.DAYS);
      return !startDate.isAfter(todayMorning);
    }
    if (configuration.getStartDate() == null && configuration.getEndDate() != null) {
      // The end date's day is taken in the system zone, then moved to the next midnight. For an
      // end date of 10 March: 11 March 00:00 is
      // after 10 March 23:59:59.999999999, so the result is true; on 11 March it is false.
      LocalDateTime endDate = configuration.getEndDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().truncatedTo(ChronoUnit.DAYS).plusDays(1);
      return endDate.isAfter(todayEvening);
    }

    // With both dates, today must fall between the start and end days inclusive. For 1 March to 10
    // March, 5 March gives true. 11 March gives false, since 11 March 00:00 is not after 11 March
    // 23:59:59.999999999.
    LocalDateTime startDate = configuration.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().truncatedTo(ChronoUnit.DAYS);
    LocalDateTime endDate = configuration.getEndDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().truncatedTo(ChronoUnit.DAYS).plusDays(1);

    return (startDate.isBefore(todayMorning) || startDate.isEqual(todayMorning)) && endDate.isAfter(todayEvening);
  }

  /**
   * Teste si le nombre d'inscriptions maximum a été atteint
   *
   * @param metaId l'id de la metaDonnée
   * @return le boolén
   */
  public boolean isMaximumPlacesReached(Long metaId) {
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);
    if (enrollmentModelMetaBean == null) {
      // No linked model reads as a missing model.
      return true;
    }
    try {
      DefaultEnrollmentModel model = (DefaultEnrollmentModel) modelService.get(enrollmentModelMetaBean.getModelId());
      EnrollmentActionConfiguration configuration = (EnrollmentActionConfiguration) model.getActionConfigurationById().get("enrollmentAction");
      if (configuration == null) {
        return true;
      }
      // A null or non-positive place count means no limit, so the maximum is never reached.
      if (configuration.getAvailablePlaces() == null || (configuration.getAvailablePlaces() != null && configuration.getAvailablePlaces() <= 0)) {
        return false;
      }
      // Reserved places are compared, not registrations. With 10 places, 10 reserved returns true
      // and 9 reserved returns false.
      return getRegistrationCount(metaId) >= configuration.getAvailablePlaces();
    } catch (RegistrationModelNotFoundException e) {
      LOG.error("Une erreur est survenue lors du calcul du nombre de places disponibles", e);
      return true;
    }
  }

  /**
   * Teste si le nombre de places maximum n'a pas été dépassé
   *
   * @param metaId          l'id de la metaDonnée
   * @param numberOfPlaces  le nombre de places souhaité
   * @return le booléen
   */
  public boolean checkMaximumPlacesPerUser(Long metaId, Integer numberOfPlaces) {
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);
    try {
      DefaultEnrollmentModel model = (DefaultEnrollmentModel) modelService.get(enrollmentModelMetaBean.getModelId());
      EnrollmentActionConfiguration configuration = (EnrollmentActionConfiguration) model.getActionConfigurationById().get("enrollmentAction");
      if (configuration == null) {
        return false;
      }
      // A null request counts as one place. With a per-user maximum of 2, null and 2 pass, while 3
      // fails.
      int placesNumberTested = 1;
      if (numberOfPlaces != null) {
        placesNumberTested = numberOfPlaces;
      }
      return placesNumberTested <= configuration.getMaxPlacesPerUser();
    } catch (Exception e) {
      LOG.error("Une erreur est survenue lors du calcul du nombre de places disponibles", e);
      return false;
    }
  }

  /**
   * Donne le nombre d'inscriptions encore disponible
   *
   * @param metaId l'ID de la métadonnée
   * @return le nombre
   */
  public Integer getRemainingPlaces(Long metaId) {
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);
    Integer remainingPlaces = null;
    if (enrollmentModelMetaBean == null) {
      return remainingPlaces;
    }
    try {
      DefaultEnrollmentModel model = (DefaultEnrollmentModel) modelService.get(enrollmentModelMetaBean.getModelId());
      EnrollmentActionConfiguration configuration = (EnrollmentActionConfiguration) model.getActionConfigurationById().get("enrollmentAction");
      // The result stays null with no link, no configuration, no positive place count or a missing
      // model. Otherwise it is places minus reserved, e.g. 10 - 7 = 3, and it turns negative when
      // more places are reserved than offered.
      if (configuration != null && configuration.getAvailablePlaces() != null && configuration.getAvailablePlaces() > 0) {
        remainingPlaces = configuration.getAvailablePlaces() - getRegistrationCount(metaId);
      }
    } catch (RegistrationModelNotFoundException rme) {
      LOG.error("Une erreur est survenue lors de la récupération du modèle d'inscription", rme);
    }
    return remainingPlaces;
  }

  /**
   * @param metaId l'ID de la métadonnée
   * @return le nombre
   */
  public int getRegistrationSize(Long metaId) {
    // Counts non-canceled registrations, one per registration whatever its place count. A missing
    // link makes the lookup throw here.
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);

    Collection<Registration> registrations = registrationService.getRegistrationsByModel(enrollmentModelMetaBean.getModelId());

    int count = 0;
    for (Registration item : registrations) {
      AbstractEnrollmentRegistrationData data = (AbstractEnrollmentRegistrationData) item.getDataByAction().get("enrollmentAction");
      if (data.getState() != EnrollmentState.CANCELED) {
        count++;
      }
    }
    return count;
  }

  /**
   * @param metaId
   * @return number of places reserved
   */
  public int getRegistrationCount(Long metaId) {
    // Sums reserved places over non-canceled registrations, a null place count counting as one.
    // For registrations of 2, null and 3 places plus a canceled one of 4, the result is 6, while
    // getRegistrationSize gives 3.
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);

    Collection<Registration> registrations = registrationService.getRegistrationsByModel(enrollmentModelMetaBean.getModelId());

    int count = 0;
    for (Registration item : registrations) {
      AbstractEnrollmentRegistrationData data = (AbstractEnrollmentRegistrationData) item.getDataByAction().get("enrollmentAction");
      if (data.getState() != EnrollmentState.CANCELED) {
        count += data.getNumberOfPlaces() != null ? data.getNumberOfPlaces() : 1;
      }
    }
    return count;
  }

  /**
   * @param metaId
   * @return the configuration associated with the meta
   */
  public EnrollmentActionConfiguration getEnrollementActionConfiguration(Long metaId) {
    // Returns null when the model is missing or has no enrollment configuration. A missing link
    // throws, since only the model exception is caught.
    EnrollmentModelMetaBean enrollmentModelMetaBean = enrollmentModelMetaDAO.getByMetaId(metaId);
    try {
      DefaultEnrollmentModel model = (DefaultEnrollmentModel) modelService.get(enrollmentModelMetaBean.getModelId());
      return (EnrollmentActionConfiguration) model.getActionConfigurationById().get("enrollmentAction");
    } catch (RegistrationModelNotFoundException rme) {
      LOG.error("Une erreur est survenue lors de la récupération du modèle d'inscription", rme);
    }
    return null;
  }

  /**
   * Permet de savoir si il faut ou non authetifier l'utilisateur à cause du paramétrage
   *
   * @param model Modèle utilisé
   * @return Le booléen. Par défaut true
   */
  public boolean shouldAuthenticate(DefaultEnrollmentModel model) {
    // A model without an enrollment configuration requires authentication.
    EnrollmentActionConfiguration configuration = (EnrollmentActionConfiguration) model.getActionConfigurationById().get("enrollmentAction");
    if (configuration != null) {
      return configuration.isAuthenticated();
    }
    return true;
  }

  /**
   * Récupère toutes les inscriptions
   *
   * @param modelId L'ID du modèle d'inscription de l'inscription
   * @return la collection des inscriptions
   */
  public Collection<Registration> getRegistrations(Long modelId) {
    return registrationService.getRegistrationsByModel(modelId);
  }

  public void deleteRegistration(Long registrationId) {
    // The simple enrollment row is removed first if one exists; the registration itself is deleted
    // in every case.
    SimpleEnrollmentBean simpleEnrollmentBean = dao.getByRegistrationId(registrationId);
    if (simpleEnrollmentBean != null) {
      dao.delete(simpleEnrollmentBean.getId());
    }
    registrationService.delete(registrationId);
  }

  /**
   * Récupère la liste des modèles d'inscription
   *
   * @return la collection des modèles d'inscription
   */
  public Collection<DefaultEnrollmentModel> getModels() throws RegistrationModelNotFoundException {
    // Gives one model per link, in the order the link DAO returns them. An exception from the
    // model service ends the whole call.
    Collection<DefaultEnrollmentModel> models = new ArrayList<>();
    Collection<EnrollmentModelMetaBean> metaBeans = enrollmentModelMetaDAO.getAll();
    for (EnrollmentModelMetaBean currentModelMeta : metaBeans) {
      models.add((DefaultEnrollmentModel) modelService.get(currentModelMeta.getModelId()));
    }
    return models;
  }

  /**
   * Ajoute une inscription
   *
   * @param simpleEnrollmentBean L'inscription à ajouter
   * @return la simple inscription
   */
  public SimpleEnrollmentBean addDefaultSimpleEnrollment(SimpleEnrollmentBean simpleEnrollmentBean) {
    return dao.add(simpleEnrollmentBean);
  }

  /**
   * Delegates the duplicate check on model and the two name fields to the simple enrollment DAO.
   */
  public boolean isUnique(Long modelId, String name, String lastName) {
    return dao.isUnique(modelId, name, lastName);
  }

  //Sauvegarde l'enregistrement et l'historique correspondant
  public void saveRegistration(Registration registration) {
    AbstractEnrollmentRegistrationData data = (AbstractEnrollmentRegistrationData) registration.getDataByAction().get("enrollmentAction");
    EnrollmentStateHistoryBean enrollmentStateHistoryBean = new EnrollmentStateHistoryBean();
    // The registration is saved before the history row is filled, so the row takes the id and last
    // update identity the registration has after saving.
    registrationService.save(registration);
    enrollmentStateHistoryBean.setRegistrationId(registration.getId());
    // The timestamp is the current local time in the system zone, converted to a Date; the state
    // comes from the registration's enrollment data.
    enrollmentStateHistoryBean.setLastModificationDate(Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant()));
    enrollmentStateHistoryBean.setLastIdentity(registration.getLastUpdateIdentity());
    enrollmentStateHistoryBean.setState(data.getState());
    enrollmentStateHistoryDao.add(enrollmentStateHistoryBean);
  }

  public Long getMetaIdForModel(DefaultEnrollmentModel currentModel) {
    // Reverse lookup from model to meta id, returning null when the model has no link.
    EnrollmentModelMetaBean enrollmentModelMetaBean = this.enrollmentModelMetaDAO.getByModelId(currentModel.getId());
    if (enrollmentModelMetaBean != null) {
      return enrollmentModelMetaBean.getMetaId();
    }
    return null;
  }

  public void deleteEnrollment(Long modelId) {
    // Removes the link first, then the model, then the registrations of that model.
    enrollmentModelMetaDAO.deleteByModelId(modelId);
    modelService.delete(modelId);
    registrationService.deleteByModelId(modelId);
  }

  public String getObjectLink(DefaultEnrollmentModel model) {
    Long metaId = this.getMetaIdForModel(model);
    if (metaId != null) {
      // The context is opened for the sheet lookup and closed when the block ends. The edit link
      // is built only for a user allowed to modify the sheet, with the plugins sub-tab parameter
      // appended; otherwise, and on any exception, null is returned.
      try (ContexteDao ctx = new ContexteDao()) {
        FicheUniv fiche = FicheUnivHelper.getFicheParIdMeta(metaId);
        AutorisationBean autorisationBean = ContexteUtil.getContexteUniv().getAutorisation();
        if (autorisationBean != null && autorisationBean.estAutoriseAModifierLaFiche(fiche)) {
          MetatagBean meta = serviceMetatag.getById(metaId);
          return String.format("%s%s", DatagridUtils.getUrlActionFiche(meta.getMetaCodeObjet(), meta.getMetaIdFiche(), "MODIFIER"), "&SOUS_ONGLET=plugins");
        }
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public Collection<EnrollmentStateHistoryBean> getHistory(Long registrationId) {
    // Returns the history rows that saveRegistration writes for this registration.
    return enrollmentStateHistoryDao.getAllForRegistrationId(registrationId);
  }

  public void purgeModelRegistrations(Long modelId) {
    // Each registration goes through deleteRegistration, so its simple enrollment row is removed
    // too. The model and its link are kept.
    Collection<Registration> registrations = getRegistrations(modelId);
    for (Registration currentRegistration : registrations) {
      deleteRegistration(currentRegistration.getId());
    }
  }
}
