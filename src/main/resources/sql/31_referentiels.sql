-- Referentials of the content model: labels (Libelle), rubriques (Rubrique), publications of a
-- fiche in another rubrique (Rubriquepublication), medias and the files attached to contents
-- (Media, Ressource), encadrés (Encadre) and the remote sites to index (Site).
--
-- LIBELLE: one row per label: TYPE is the list ("20" types of diploma, "57" semesters, ...),
-- CODE the value stored in the fiches, LANGUE the language index of the site ("0" = first
-- language of the setting "langues", "1" = the second, ...).
-- In list "20" a code "#<i>0000#" is the heading of group <i>; its items have codes <i>0001...
-- RUBRIQUE.CODE_RUBRIQUE_MERE makes the tree of the rubriques (empty for a root);
-- RUBRIQUE.GROUPES_DSI lists the groups a rubrique is restricted to, separated by ";".
-- RESSOURCE.CODE_PARENT names what a file is attached to: "<id of the fiche>,TYPE=<object code>"
-- for the single file (photo) of a fiche, "<id>,TYPE=FICHIER_<object code>" for its list of
-- files, "<id of the model>,TYPE=NEWSLETTER" for the files of a newsletter model.
-- RESSOURCE.ETAT: "0" uploaded, not yet saved with its content; "1" saved; "2" removed from its
-- content, not yet saved.
-- MEDIA.URL: for a file of the media library, its path under <data.path>/medias (served at
-- /medias/<URL>); otherwise an absolute URL. MEDIA.POIDS is in kilobytes.

CREATE TABLE IF NOT EXISTS LIBELLE (
  ID_LIBELLE BIGINT NOT NULL AUTO_INCREMENT,
  TYPE VARCHAR(16) NOT NULL,
  CODE VARCHAR(64) NOT NULL,
  LANGUE VARCHAR(8) NOT NULL,
  LIBELLE VARCHAR(255),
  PRIMARY KEY (ID_LIBELLE),
  UNIQUE KEY LIBELLE_TYPE_CODE_LANGUE (TYPE, CODE, LANGUE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS RUBRIQUE (
  ID_RUBRIQUE BIGINT NOT NULL AUTO_INCREMENT,
  CODE VARCHAR(64) NOT NULL,
  LANGUE VARCHAR(8),
  INTITULE VARCHAR(255),
  CODE_RUBRIQUE_MERE VARCHAR(64),
  GROUPES_DSI LONGTEXT,
  PRIMARY KEY (ID_RUBRIQUE),
  UNIQUE KEY RUBRIQUE_CODE (CODE),
  KEY RUBRIQUE_CODE_RUBRIQUE_MERE (CODE_RUBRIQUE_MERE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS RUBRIQUEPUBLICATION (
  ID_RUBRIQUEPUBLICATION BIGINT NOT NULL AUTO_INCREMENT,
  CODE_FICHE_ORIG VARCHAR(64),
  RUBRIQUE_DEST VARCHAR(64),
  PRIMARY KEY (ID_RUBRIQUEPUBLICATION)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MEDIA (
  ID_MEDIA BIGINT NOT NULL AUTO_INCREMENT,
  TITRE VARCHAR(255),
  LEGENDE LONGTEXT,
  TYPE_RESSOURCE VARCHAR(32),
  TYPE_MEDIA VARCHAR(16),
  URL VARCHAR(1024),
  URL_VIGNETTE VARCHAR(1024),
  SOURCE VARCHAR(255),
  FORMAT VARCHAR(64),
  POIDS INT,
  IS_MUTUALISE VARCHAR(1),
  DATE_CREATION DATETIME,
  PRIMARY KEY (ID_MEDIA),
  KEY MEDIA_TYPE (TYPE_RESSOURCE, TYPE_MEDIA)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS RESSOURCE (
  ID_RESSOURCE BIGINT NOT NULL AUTO_INCREMENT,
  ID_MEDIA BIGINT,
  CODE_PARENT VARCHAR(255),
  ETAT VARCHAR(1),
  PRIMARY KEY (ID_RESSOURCE),
  KEY RESSOURCE_CODE_PARENT (CODE_PARENT),
  KEY RESSOURCE_ID_MEDIA (ID_MEDIA)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ENCADRE (
  ID_ENCADRE BIGINT NOT NULL AUTO_INCREMENT,
  CODE VARCHAR(64) NOT NULL,
  INTITULE VARCHAR(255),
  CONTENU LONGTEXT,
  PRIMARY KEY (ID_ENCADRE),
  UNIQUE KEY ENCADRE_CODE (CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Remote sites indexed by IndexeurSitesDistants: NIVEAU_PROFONDEUR -1 means no depth limit;
-- REG_EXP_ACCEPTE / REG_EXP_REFUSE filter the URLs followed (empty: no filter).
CREATE TABLE IF NOT EXISTS SITE (
  ID_SITE BIGINT NOT NULL AUTO_INCREMENT,
  CODE VARCHAR(64) NOT NULL,
  LIBELLE VARCHAR(255),
  URL VARCHAR(1024),
  NIVEAU_PROFONDEUR INT,
  REG_EXP_ACCEPTE VARCHAR(1024),
  REG_EXP_REFUSE VARCHAR(1024),
  PRIMARY KEY (ID_SITE),
  UNIQUE KEY SITE_CODE (CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The root rubrique of the site.
INSERT IGNORE INTO RUBRIQUE (CODE, LANGUE, INTITULE, CODE_RUBRIQUE_MERE, GROUPES_DSI)
  VALUES ('ACCUEIL', '0', 'Accueil', '', '');

-- The first structure, online, at the top of the tree of the structures.
INSERT INTO DEFAULTSTRUCTURE (CODE, LANGUE, ETAT_OBJET, LIBELLE_COURT, LIBELLE_LONG, TYPE_STRUCTURE, CODE_RATTACHEMENT,
    CODE_RUBRIQUE, ADRESSE, CODE_POSTAL, VILLE, DATE_CREATION, DATE_MODIFICATION, NB_HITS)
  SELECT 'UNIV', '0', '0003', 'Université', 'Université', '0001', '', 'ACCUEIL', '1 place de l''Université', '75005',
    'Paris', NOW(), NOW(), 0
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM DEFAULTSTRUCTURE WHERE CODE = 'UNIV' AND LANGUE = '0');

-- The label lists of the entry and search screens.
INSERT IGNORE INTO LIBELLE (TYPE, CODE, LANGUE, LIBELLE) VALUES
  -- 01 types of newsletter
  ('01', '0001', '0', 'Lettre d''information générale'),
  ('01', '0002', '0', 'Lettre de la recherche'),
  ('01', '0003', '0', 'Lettre des formations'),
  -- 02 disciplines of the directory
  ('02', '0001', '0', 'Droit'),
  ('02', '0002', '0', 'Économie'),
  ('02', '0003', '0', 'Lettres'),
  ('02', '0004', '0', 'Sciences'),
  ('02', '0005', '0', 'Santé'),
  -- 04 themes (links, student associations)
  ('04', '0001', '0', 'Culture'),
  ('04', '0002', '0', 'Sport'),
  ('04', '0003', '0', 'Vie étudiante'),
  ('04', '0004', '0', 'International'),
  -- 10 types of population of the directory
  ('10', '0001', '0', 'Enseignant-chercheur'),
  ('10', '0002', '0', 'Personnel administratif'),
  ('10', '0003', '0', 'Étudiant'),
  ('10', '0004', '0', 'Doctorant'),
  -- 20 types of diploma, by group
  ('20', '#10000#', '0', 'Diplômes nationaux'),
  ('20', '10001', '0', 'Licence'),
  ('20', '10002', '0', 'Licence professionnelle'),
  ('20', '10003', '0', 'Master'),
  ('20', '10004', '0', 'Doctorat'),
  ('20', '#20000#', '0', 'Diplômes d''université'),
  ('20', '20001', '0', 'Diplôme d''université'),
  ('20', '20002', '0', 'Diplôme inter-universitaire'),
  -- 21 cycles
  ('21', '0001', '0', 'Premier cycle'),
  ('21', '0002', '0', 'Deuxième cycle'),
  ('21', '0003', '0', 'Troisième cycle'),
  ('21', '0001', '1', 'First cycle'),
  ('21', '0002', '1', 'Second cycle'),
  ('21', '0003', '1', 'Third cycle'),
  -- 22 towns
  ('22', '0001', '0', 'Paris'),
  ('22', '0002', '0', 'Lyon'),
  ('22', '0003', '0', 'Marseille'),
  ('22', '0004', '0', 'Toulouse'),
  -- 32 lengths of internship
  ('32', '0001', '0', 'Moins d''un mois'),
  ('32', '0002', '0', 'De 1 à 3 mois'),
  ('32', '0003', '0', 'De 3 à 6 mois'),
  ('32', '0004', '0', 'Plus de 6 mois'),
  -- 33 starts
  ('33', '0001', '0', 'Immédiat'),
  ('33', '0002', '0', 'Dans le mois'),
  ('33', '0003', '0', 'Dans les trois mois'),
  ('33', '0004', '0', 'À définir'),
  -- 34 types of student association
  ('34', '0001', '0', 'Association culturelle'),
  ('34', '0002', '0', 'Association sportive'),
  ('34', '0003', '0', 'Association de filière'),
  ('34', '0004', '0', 'Association humanitaire'),
  -- 35 types of internship
  ('35', '0001', '0', 'Stage obligatoire'),
  ('35', '0002', '0', 'Stage facultatif'),
  ('35', '0003', '0', 'Stage de fin d''études'),
  -- 36 types of student job
  ('36', '0001', '0', 'Job d''été'),
  ('36', '0002', '0', 'Job à temps partiel'),
  ('36', '0003', '0', 'Garde d''enfants'),
  ('36', '0004', '0', 'Soutien scolaire'),
  -- 37 types of employment
  ('37', '0001', '0', 'CDI'),
  ('37', '0002', '0', 'CDD'),
  ('37', '0003', '0', 'Contrat d''apprentissage'),
  ('37', '0004', '0', 'Intérim'),
  -- 50 fields of training
  ('50', '0001', '0', 'Arts, lettres, langues'),
  ('50', '0002', '0', 'Droit, économie, gestion'),
  ('50', '0003', '0', 'Sciences humaines et sociales'),
  ('50', '0004', '0', 'Sciences, technologies, santé'),
  -- 51 skills
  ('51', '0001', '0', 'Gestion de projet'),
  ('51', '0002', '0', 'Analyse de données'),
  ('51', '0003', '0', 'Communication écrite et orale'),
  ('51', '0004', '0', 'Langues étrangères'),
  -- 52 mentions
  ('52', '0001', '0', 'Informatique'),
  ('52', '0002', '0', 'Mathématiques'),
  ('52', '0003', '0', 'Histoire'),
  ('52', '0004', '0', 'Droit privé'),
  -- 53 specialities
  ('53', '0001', '0', 'Génie logiciel'),
  ('53', '0002', '0', 'Statistique'),
  ('53', '0003', '0', 'Histoire contemporaine'),
  ('53', '0004', '0', 'Droit des affaires'),
  -- 54 grades (also the natures of a teaching unit)
  ('54', '0001', '0', 'Licence'),
  ('54', '0002', '0', 'Master'),
  ('54', '0003', '0', 'Doctorat'),
  -- 55 disciplines
  ('55', '0001', '0', 'Informatique'),
  ('55', '0002', '0', 'Mathématiques'),
  ('55', '0003', '0', 'Physique'),
  ('55', '0004', '0', 'Histoire'),
  ('55', '0005', '0', 'Droit'),
  -- 56 types of teaching unit
  ('56', '0001', '0', 'Obligatoire'),
  ('56', '0002', '0', 'Au choix'),
  ('56', '0003', '0', 'Facultative'),
  -- 57 semesters
  ('57', '0001', '0', 'Semestre 1'),
  ('57', '0002', '0', 'Semestre 2'),
  ('57', '0003', '0', 'Semestre 3'),
  ('57', '0004', '0', 'Semestre 4'),
  ('57', '0005', '0', 'Semestre 5'),
  ('57', '0006', '0', 'Semestre 6'),
  ('57', '0001', '1', 'Semester 1'),
  ('57', '0002', '1', 'Semester 2'),
  ('57', '0003', '1', 'Semester 3'),
  ('57', '0004', '1', 'Semester 4'),
  ('57', '0005', '1', 'Semester 5'),
  ('57', '0006', '1', 'Semester 6'),
  -- 58 teaching languages
  ('58', '0001', '0', 'Français'),
  ('58', '0002', '0', 'Anglais'),
  ('58', '0003', '0', 'Espagnol'),
  ('58', '0004', '0', 'Allemand'),
  -- 60 types of structure
  ('60', '0001', '0', 'Université'),
  ('60', '0002', '0', 'Composante'),
  ('60', '0003', '0', 'Département'),
  ('60', '0004', '0', 'Service'),
  ('60', '0005', '0', 'Laboratoire'),
  -- 61 research areas of the establishment
  ('61', '0001', '0', 'Numérique'),
  ('61', '0002', '0', 'Environnement'),
  ('61', '0003', '0', 'Santé'),
  ('61', '0004', '0', 'Sociétés et cultures'),
  -- 62 fields of application
  ('62', '0001', '0', 'Énergie'),
  ('62', '0002', '0', 'Transports'),
  ('62', '0003', '0', 'Médecine'),
  ('62', '0004', '0', 'Éducation'),
  -- 63 types of laboratory
  ('63', '0001', '0', 'Unité mixte de recherche'),
  ('63', '0002', '0', 'Équipe d''accueil'),
  ('63', '0003', '0', 'Unité propre de recherche'),
  -- 64 roles of the people in charge of a training
  ('64', '0001', '0', 'Responsable pédagogique'),
  ('64', '0002', '0', 'Secrétariat pédagogique'),
  ('64', '0003', '0', 'Directeur des études'),
  -- 65 sectors of activity
  ('65', '0001', '0', 'Enseignement, recherche'),
  ('65', '0002', '0', 'Informatique, télécommunications'),
  ('65', '0003', '0', 'Banque, assurance'),
  ('65', '0004', '0', 'Industrie'),
  ('65', '0005', '0', 'Santé, social'),
  -- 70 types of link
  ('70', '0001', '0', 'Site institutionnel'),
  ('70', '0002', '0', 'Ressource pédagogique'),
  ('70', '0003', '0', 'Partenaire'),
  -- 71 categories of link
  ('71', '0001', '0', 'Formation'),
  ('71', '0002', '0', 'Recherche'),
  ('71', '0003', '0', 'Vie étudiante'),
  ('71', '0004', '0', 'International'),
  -- 90 types of training
  ('90', '0001', '0', 'Formation initiale'),
  ('90', '0002', '0', 'Formation continue'),
  ('90', '0003', '0', 'Alternance'),
  -- 0110 themes of the collaborative spaces
  ('0110', '0001', '0', 'Pédagogie'),
  ('0110', '0002', '0', 'Recherche'),
  ('0110', '0003', '0', 'Administration');
