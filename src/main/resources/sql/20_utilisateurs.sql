-- Users, roles and groups of the site (Utilisateur, Role, Groupedsi, Groupeutilisateur) and the
-- first administrator.
--
-- UTILISATEUR.MOT_DE_PASSE holds the password hashed by PBKDF2 (HMAC-SHA256, 32-byte key) as
-- "PBKDF2WithHmacSHA256:<iterations>:<salt, base64>:<key, base64>" (see SourceAuthDefautKbd); an
-- empty password never matches (users made by a newsletter subscription have none).
-- UTILISATEUR.ROLES lists the user's roles, each with the perimeter where it applies:
-- "[CODE_ROLE;structure/rubrique/profil/groupe/espace]..." (an empty or "*" part: no restriction).
-- ROLE.PERMISSIONS lists the role's permissions: "[TYPE/OBJET/ACTION]..." (e.g. "[TECH/new/C]", or
-- "[FICHE/0020/M]" to modify the fiches of object code 0020);
-- the permission "[TECH/webmaster/]" makes a webmaster, who holds every permission everywhere.
-- ROLE.PERIMETRE is the role's own perimeter: a role whose last part (espace) is not empty is a
-- role of the collaborative spaces.
-- GROUPEDSI.CODE_GROUPE_PERE makes the tree of the groups; GROUPEUTILISATEUR puts users in groups.

CREATE TABLE IF NOT EXISTS UTILISATEUR (
  ID_UTILISATEUR BIGINT NOT NULL AUTO_INCREMENT,
  CODE VARCHAR(64) NOT NULL,
  MOT_DE_PASSE VARCHAR(255),
  NOM VARCHAR(255),
  PRENOM VARCHAR(255),
  ADRESSE_MAIL VARCHAR(255),
  FORMAT_ENVOI VARCHAR(1),
  CODE_LDAP VARCHAR(255),
  PROFIL_DSI VARCHAR(64),
  ROLES LONGTEXT,
  PRIMARY KEY (ID_UTILISATEUR),
  UNIQUE KEY UTILISATEUR_CODE (CODE),
  KEY UTILISATEUR_ADRESSE_MAIL (ADRESSE_MAIL)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ROLE (
  ID_ROLE BIGINT NOT NULL AUTO_INCREMENT,
  CODE VARCHAR(64) NOT NULL,
  LIBELLE VARCHAR(255),
  PERIMETRE VARCHAR(255),
  PERMISSIONS LONGTEXT,
  PRIMARY KEY (ID_ROLE),
  UNIQUE KEY ROLE_CODE (CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS GROUPEDSI (
  ID_GROUPEDSI BIGINT NOT NULL AUTO_INCREMENT,
  CODE VARCHAR(64) NOT NULL,
  LIBELLE VARCHAR(255),
  CODE_GROUPE_PERE VARCHAR(64),
  PRIMARY KEY (ID_GROUPEDSI),
  UNIQUE KEY GROUPEDSI_CODE (CODE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS GROUPEUTILISATEUR (
  ID_GROUPEUTILISATEUR BIGINT NOT NULL AUTO_INCREMENT,
  CODE_UTILISATEUR VARCHAR(64) NOT NULL,
  CODE_GROUPE VARCHAR(64) NOT NULL,
  PRIMARY KEY (ID_GROUPEUTILISATEUR),
  UNIQUE KEY GROUPEUTILISATEUR_UTILISATEUR_GROUPE (CODE_UTILISATEUR, CODE_GROUPE),
  KEY GROUPEUTILISATEUR_GROUPE (CODE_GROUPE)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The webmaster role and the first administrator: login "admin", password "admin".
INSERT IGNORE INTO ROLE (CODE, LIBELLE, PERIMETRE, PERMISSIONS)
  VALUES ('WEBMASTER', 'Webmaster', '////', '[TECH/webmaster/]');

INSERT IGNORE INTO UTILISATEUR (CODE, MOT_DE_PASSE, NOM, PRENOM, ADRESSE_MAIL, FORMAT_ENVOI, CODE_LDAP, PROFIL_DSI, ROLES)
  VALUES ('admin', 'PBKDF2WithHmacSHA256:65536:EDEnqATqoEUKSanBxfMfpg==:EDqLOWQAhrV2djgSdwz2Grd9cZGWOjGHpqrsMx1ZOVI=',
          'Administrateur', '', 'webmaster@localhost', '0', '', '', '[WEBMASTER;////]');
