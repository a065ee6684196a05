-- The installed extensions (com.calrafen.extension.om.Extension, written by ExtensionManager): the
-- key is given by the program (the hash of the extension id); TABLES lists, separated by ';', the
-- tables that the extension's scripts created. MODULE: the modules of an extension (bean
-- id), deleted with it.

CREATE TABLE IF NOT EXISTS EXTENSION (
  ID_EXTENSION BIGINT NOT NULL,
  ID_BEAN VARCHAR(255),
  LIBELLE VARCHAR(255),
  VERSION VARCHAR(255),
  ETAT INT,
  TYPE INT,
  TABLES LONGTEXT,
  DATE_CREATION DATETIME,
  DATE_MODIFICATION DATETIME,
  PRIMARY KEY (ID_EXTENSION)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MODULE (
  ID_MODULE BIGINT NOT NULL AUTO_INCREMENT,
  ID_EXTENSION BIGINT,
  ID_BEAN VARCHAR(255),
  PRIMARY KEY (ID_MODULE),
  KEY IDX_MODULE_EXTENSION (ID_EXTENSION)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
